package de.welsarex.preferences.store;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * One typed value under one key of a SharedPreferences file. An absent key reads as the default;
 * writing null removes the key. Writes are committed at once.
 */
public class Preference<T> {

    protected final SharedPreferences preferences;
    protected final String key;
    protected final T defaultValue;

    public Preference(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return preferences.contains(key);
    }

    public T get() {
        return exists() ? read() : defaultValue;
    }

    public void put(T value) {
        if (value == null) {
            remove();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        write(editor, value);
        editor.commit();
    }

    public void set(T value) {
        put(value);
    }

    public T getValue() {
        return get();
    }

    public void setValue(T value) {
        put(value);
    }

    public void remove() {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        remove();
    }

    @SuppressWarnings("unchecked")
    protected T read() {
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(preferences.getLong(key, 0L));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(preferences.getFloat(key, 0f));
        } else if (defaultValue instanceof String) {
            return (T) preferences.getString(key, null);
        }
        return (T) preferences.getAll().get(key);
    }

    @SuppressWarnings("unchecked")
    protected void write(SharedPreferences.Editor editor, T value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
