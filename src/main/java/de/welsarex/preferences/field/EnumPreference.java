package de.welsarex.preferences.field;

import android.content.SharedPreferences;

import de.welsarex.preferences.store.Preference;

/**
 * Stored as the constant's name; a name the enum no longer has reads as the default.
 */
public class EnumPreference<E extends Enum<E>> extends Preference<E> {

    private final Class<E> type;

    public EnumPreference(SharedPreferences preferences, String key, E defaultValue, Class<E> type) {
        super(preferences, key, defaultValue);
        this.type = type;
    }

    @Override
    protected E read() {
        try {
            return Enum.valueOf(type, preferences.getString(key, ""));
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override
    protected void write(SharedPreferences.Editor editor, E value) {
        editor.putString(key, value.name());
    }
}
