/*
 * Process-wide AppPreferences built once on the application context. getInstance sets the
 * inherited context before initPreferences runs, which is needed because the camera-based default
 * reads it. Later calls return the same instance whatever context they pass. The view-change
 * notifier is cleared during construction and restored afterwards.
 */
package de.welsarex.epostapp.common.setup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton for application preferences
 */
public final class SingletonAppPreferences extends AppPreferences {
    private static SingletonAppPreferences instance;
    private Context context4;

    private SingletonAppPreferences(Context context) {
        context4 = context;
    }

    public static SingletonAppPreferences getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier injectorOld = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SingletonAppPreferences(context.getApplicationContext());
            instance.initPreferences2();
            OnViewChangedNotifier.replaceNotifier(injectorOld);
        }
        return instance;
    }

    private void initPreferences2() {
        // Copies the stored application context into the inherited field that hasCameraFeature
        // reads.
        context = context4;
        initPreferences();
    }
}
