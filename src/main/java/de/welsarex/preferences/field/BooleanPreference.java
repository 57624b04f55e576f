package de.welsarex.preferences.field;

import android.content.SharedPreferences;

import de.welsarex.preferences.store.Preference;

public class BooleanPreference extends Preference<Boolean> {

    public BooleanPreference(SharedPreferences preferences, String key, Boolean defaultValue) {
        super(preferences, key, defaultValue);
    }
}
