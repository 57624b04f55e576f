package de.welsarex.preferences.field;

import android.content.SharedPreferences;

import de.welsarex.preferences.store.Preference;

public class LongPreference extends Preference<Long> {

    public LongPreference(SharedPreferences preferences, String key, Long defaultValue) {
        super(preferences, key, defaultValue);
    }
}
