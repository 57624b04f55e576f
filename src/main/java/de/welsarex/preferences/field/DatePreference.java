package de.welsarex.preferences.field;

import android.content.SharedPreferences;

import de.welsarex.preferences.store.Preference;

import java.util.Date;

/**
 * Stored as milliseconds since the epoch.
 */
public class DatePreference extends Preference<Date> {

    public DatePreference(SharedPreferences preferences, String key, Date defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected Date read() {
        return new Date(preferences.getLong(key, 0L));
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Date value) {
        editor.putLong(key, value.getTime());
    }
}
