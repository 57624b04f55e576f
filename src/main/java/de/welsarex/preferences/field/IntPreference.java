package de.welsarex.preferences.field;

import android.content.SharedPreferences;

import de.welsarex.preferences.store.Preference;

public class IntPreference extends Preference<Integer> {

    public IntPreference(SharedPreferences preferences, String key, Integer defaultValue) {
        super(preferences, key, defaultValue);
    }
}
