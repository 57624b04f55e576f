/*
 * Keeps a selected item id per identifier in the app preferences. saveSelection writes only when
 * the display helper reports a tablet. loadSelection returns -1 whenever letter storage reports
 * the stored id as not existing. clearSelection deletes the entry.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.DisplayHelper;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.preferences.values.Preference;
import de.welsarex.util.base.Validators;

public class ItemSelectionStore
{

  private static final String TAG = "ag";
  AppPreferences settings;

  DisplayHelper dialogs;

  LetterStore itemStorage;

  public void saveSelection(String identifier, long selectedItemId)
  {
    // On displays that are not tablets, the call writes nothing.
    if (isEnabled())
    {
      checkIdentifier(identifier);
      // The key is TAG, a fixed suffix and the identifier; for example, identifier inbox gives
      // ag_PREF_ITEM_SELECTIONinbox, and load and clear build the same key.
      Preference<Long> prefName = new Preference<>(settings.preferences,
                                                   TAG + "_PREF_ITEM_SELECTION" + identifier,
                                                   0L);
      prefName.set(selectedItemId);
    }
  }

  public long loadSelection(String identifier)
  {
    checkIdentifier(identifier);
    Preference<Long> prefName = new Preference<>(settings.preferences,
                                                 TAG + "_PREF_ITEM_SELECTION" + identifier,
                                                 -1L);

    // -1 is returned by the preference when nothing is stored under the key.
    long selection = (Long) prefName.get();

    // check if missing selection
    if (!itemStorage.exists(selection)) selection = -1L;

    return selection;
  }

  private void checkIdentifier(String identifier)
  {
    // Identifiers rejected by Validators.allNotEmpty throw IllegalArgumentException; save and load
    // run this check, but clearSelection does not.
    if (!Validators.allNotEmpty(new String[]{identifier}))
      throw new IllegalArgumentException("Null or empty identifier not allowed");
  }

  public void clearSelection(String identifier)
  {
    new Preference<>(settings.preferences, TAG + "_PREF_ITEM_SELECTION" + identifier,
                                                     -1L).delete();
  }

  private boolean isEnabled()
  {
    return dialogs.isTablet();
  }

}
