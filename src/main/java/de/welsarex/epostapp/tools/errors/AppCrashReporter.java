/*
 * Keeps one process-wide crash reporter built on the application context. The first getInstance
 * call creates it and runs init, which loads the configuration that CrashReporter's debuggable
 * check reads.
 */
package de.welsarex.epostapp.tools.errors;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppCrashReporter extends CrashReporter {

    private static AppCrashReporter instance;

    private Context appContext;

    private AppCrashReporter(Context appContext) {

        this.appContext = appContext;
    }

    public static AppCrashReporter getInstance(Context current) {

        if (instance == null) {

            // Temporarily reset the library state and restore it afterwards.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Uses the application context, so the singleton does not keep the caller's activity
            // alive.
            instance = new AppCrashReporter(current.getApplicationContext());
            instance.init();
            // Puts back the notifier that was active before, so the null notifier only covers
            // construction and init.
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    /**
     * Must run before any handleError call, because isDebuggable reads the config set here.
     */
    private void init() {

        config = ConfigManager.getInstance(appContext);
    }
}
