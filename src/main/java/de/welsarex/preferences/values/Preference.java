package de.welsarex.preferences.values;

import android.content.SharedPreferences;

/**
 * A preference value built on the spot for a computed key.
 */
public class Preference<T> extends de.welsarex.preferences.store.Preference<T> {

    public Preference(SharedPreferences preferences, String key, T defaultValue) {
        super(preferences, key, defaultValue);
    }

    public void delete() {
        remove();
    }
}
