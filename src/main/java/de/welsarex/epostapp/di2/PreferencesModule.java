package de.welsarex.epostapp.di2;

import android.content.Context;
import android.content.SharedPreferences;

import de.welsarex.preferences.PreferencesSingleton;

/**
 * This is part of Dagger's Dependency Injection framework.
 *
 * This will provide the preferences for the App
 */
public abstract class PreferencesModule {

    /**
     * @return Provides a SharedPreferences for the App
     * @param context this is the application context
     */
    public static SharedPreferences providePreferences(Context context) {
        return PreferencesSingleton.getInstance(context);
    }
}
