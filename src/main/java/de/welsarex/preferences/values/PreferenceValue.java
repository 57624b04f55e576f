package de.welsarex.preferences.values;

import android.content.SharedPreferences;

/**
 * Untyped preference value; its type follows the default.
 */
public class PreferenceValue extends Preference<Object> {

    public PreferenceValue(SharedPreferences preferences, String key, Object defaultValue) {
        super(preferences, key, defaultValue);
    }
}
