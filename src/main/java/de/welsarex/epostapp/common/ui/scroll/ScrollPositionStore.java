/*
 * Keeps one list position and one pixel offset per identifier in the private SharedPreferences
 * file "scroll", so they outlive the list view. init must run before saving or loading, since it
 * opens the preferences.
 */
package de.welsarex.epostapp.common.ui.scroll;

import android.content.Context;
import android.content.SharedPreferences;

import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.preferences.values.PreferenceValue;
import de.welsarex.util.base.Preconditions;

// Verantwortung: Scroll-Position speichern
public class ScrollPositionStore
{
    private static String listPositionKey = "PREF_ITEM_LIST_POSITION";

    private static String scrollOffsetKey = "PREF_ITEM_SCROLL_OFFSET";

    private static String keyPrefix = "b";
    Context context;
    SharedPreferences preferences;
    LogFactory.TaggedLogger logger = LogFactory.getLogger(getClass());

    public static class SavedPosition
    {
        int position;
        int offset;
    }


    public void init()
    {
        preferences = context.getSharedPreferences("scroll", Context.MODE_PRIVATE);
    }

    public void saveScrollPosition(String identifier, int currentPos, int offset)
    {
        logger.trace("save [" + identifier + "] list position on " + currentPos);

        Preconditions.checkNotEmpty(identifier, "identifier");
        // Keys are the prefix, an underscore, the key name and the identifier, for example
        // "b_PREF_ITEM_LIST_POSITIONinbox" for the identifier "inbox".
        new PreferenceValue(preferences, keyPrefix + "_" + listPositionKey + identifier, 0).set(Integer.valueOf(currentPos));
        new PreferenceValue(preferences, keyPrefix + "_" + scrollOffsetKey + identifier, 0).set(Integer.valueOf(offset));

    }

    public SavedPosition loadScrollPosition(String identifier)
    {
        Preconditions.checkNotEmpty(identifier, "identifier");

        SavedPosition position = new SavedPosition();
        // PreferenceValue is built with default 0, so an identifier that was never saved loads
        // position 0 and offset 0.
        position.position = (Integer) new PreferenceValue(preferences, keyPrefix + "_" + listPositionKey + identifier, 0).get();
        position.offset = (Integer) new PreferenceValue(preferences, keyPrefix + "_" + scrollOffsetKey + identifier, 0).get();
        return position;
    }

    /**
     * Delete all Preferences.
     */
    public void clearAll()
    {
        // Removes every saved pair for all identifiers; commit writes synchronously.
        preferences.edit().clear().commit();
    }

}
