/*
 * Maps enum constants to and from JSON strings by their lowercased toString text, so reading
 * ignores case and an unmatched string yields null.
 */
package de.welsarex.epostapp.api.internal.service.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Enum adapter that ignores upper/lower case and returns null when the enum value can not be found.
 *
 */
public class CaseInsensitiveEnumAdapter<T> extends TypeAdapter<T> {

    final Map<String, T> constantsByName = new HashMap<>();

    public CaseInsensitiveEnumAdapter(Class<T> clazz) {
        if (!clazz.isEnum()) {
            throw new RuntimeException("Not supported");
        }
        for (T constant : clazz.getEnumConstants()) {
            // Keys come from toString, not name(); two constants whose text differs only by case
            // share a key, and the later one wins.
            constantsByName.put(toKey(constant), constant);
        }
    }

    private static String toKey(Object enumValue) {
        // Lowercasing uses the German locale, so keys do not depend on the default locale; for
        // example, ACTIVE becomes active.
        return enumValue.toString().toLowerCase(Locale.GERMAN);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(toKey(value));
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            return constantsByName.get(in.nextString().toLowerCase(Locale.GERMAN));
        }
    }
}
