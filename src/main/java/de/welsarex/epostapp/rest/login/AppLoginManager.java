/*
 * Makes LoginManager a lazily created, app-wide singleton bound to the application context, with
 * the same notifier swap around creation as KmsManager. initialize fills the base class's token
 * store, session store, client config and crash reporter from application-context singletons, then
 * runs the component injection. saveToken moves the base implementation onto a BackgroundExecutor
 * task, so the caller does not wait for it.
 */
package de.welsarex.epostapp.rest.login;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.tools.LegacyStorageHelper;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppLoginManager extends LoginManager {

    private static AppLoginManager instance;
    private Context context;

    private AppLoginManager(Context context) {
        this.context = context;
    }

    public static AppLoginManager getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier dagger = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppLoginManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(dagger);
        }
        return instance;
    }

    private void initialize() {
        // These four fields must be set before any LoginManager method runs, because those methods
        // read them without null checks.
        tokenStore = SingletonAppPreferences.getInstance(context);
        settings = LegacyStorageHelper.getInstance(context);
        clientConfig = RestClient.create(context);
        clock = AppCrashReporter.getInstance(context);
        inject();
    }

    @Override
    public void saveToken(final String token) {
     BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute() {
            try {
                AppLoginManager.super.saveToken(token);
            } catch (Throwable throwable) {
                // A throwable inside the background task would not reach the caller's thread, so
                // it is handed to the default uncaught exception handler.
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                handler.uncaughtException(Thread.currentThread(), throwable);
            }
        }
    });
    }
}
