package de.welsarex.preferences.field;

import android.content.SharedPreferences;

import de.welsarex.preferences.store.Preference;

public class PreferenceField extends Preference<String> {

    public PreferenceField(SharedPreferences preferences, String key, String defaultValue) {
        super(preferences, key, defaultValue);
    }
}
