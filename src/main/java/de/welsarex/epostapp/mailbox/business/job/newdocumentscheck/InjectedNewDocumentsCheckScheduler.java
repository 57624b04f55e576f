/*
 * Lazily creates one shared NewDocumentsCheckScheduler bound to the application context, filling
 * its preferences, config reader and logger before handing it out. Later calls return the same
 * instance and ignore the context passed in.
 */
package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * external wiring for NewDocumentsCheckScheduler
 *
 * singleton instance
 */

public final class InjectedNewDocumentsCheckScheduler extends NewDocumentsCheckScheduler {

    private static InjectedNewDocumentsCheckScheduler instance;

    private InjectedNewDocumentsCheckScheduler(Context context) {
        this.context      = context;
    }

    public static InjectedNewDocumentsCheckScheduler getInstance(Context context) {
        if (instance == null) {

            // The current view-change notifier is swapped for null while the instance is built and
            // put back afterwards, leaving it as it was before the call.
            org.androidannotations.api.view.OnViewChangedNotifier oldinjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);

            // Using getApplicationContext keeps the long-lived instance from holding whatever
            // Activity a caller passed.
            instance = new InjectedNewDocumentsCheckScheduler(context.getApplicationContext());

            instance.buildConstraints();

            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldinjector);
        }
        return instance;
    }

    private void buildConstraints() {
        this.preferences = SingletonAppPreferences.getInstance(context);
        this.connectivity = ConfigManager.getInstance(this.context);
        this.logger = AppCrashReporter.getInstance(this.context);
    }

    private Context context;
}
