/*
 * Creates an ItemSelectionStore whose preferences, display helper and letter storage come from the
 * given context. The private constructor sets all three, so a store returned by create is ready
 * for use.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.ContextDisplayHelper;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ItemSelectionStoreInjected extends ItemSelectionStore {

  private Context context;

  private ItemSelectionStoreInjected(Context context) {
    this.context = context;
    initDependencies();
  }

  public static ItemSelectionStoreInjected create(Context context) {
    return new ItemSelectionStoreInjected(context);
  }

  private void initDependencies() {
    this.settings = SingletonAppPreferences.getInstance(context);
    this.dialogs = ContextDisplayHelper.create(context);
    this.itemStorage = FolderStorage.getInstance_(context);
  }

}
