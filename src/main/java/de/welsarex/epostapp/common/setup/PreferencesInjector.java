/*
 * Writes the SharedPreferences store straight into the public field that every field built by
 * initPreferences wraps.
 */
package de.welsarex.epostapp.common.setup;

import android.content.SharedPreferences;

/**
 * Sets preferences values.
 */
public final class PreferencesInjector {
    public static void setPreferences(AppPreferences pref, SharedPreferences aPref) {
        pref.preferences = aPref;
    }
}
