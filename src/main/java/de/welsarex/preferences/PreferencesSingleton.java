package de.welsarex.preferences;

import android.content.Context;

public final class PreferencesSingleton extends ConfiguredPreferences {

    private static PreferencesSingleton instance;

    private PreferencesSingleton(Context context) {
        super(context, context.getPackageName() + "_preferences");
    }

    /**
     * Built once on the application context.
     */
    public static synchronized PreferencesSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesSingleton(context.getApplicationContext());
        }
        return instance;
    }
}
