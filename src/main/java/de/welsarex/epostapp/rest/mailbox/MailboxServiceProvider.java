/*
 * Lazily builds one shared MailboxService bound to the application context. The first getInstance
 * call clears the AndroidAnnotations view-change notifier with replaceNotifier(null), constructs
 * and initializes the instance, then restores the previous notifier; later calls return the same
 * object. initialize sets restClient and the crash reporter before inject hands the instance to
 * the application component.
 */
package de.welsarex.epostapp.rest.mailbox;

import android.content.Context;

import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class MailboxServiceProvider extends MailboxService {

    private static MailboxServiceProvider instance = null;

    private Context context;

    private MailboxServiceProvider(Context context) {
        super();
        this.context = context;
    }

    public static MailboxServiceProvider getInstance(Context context) {
        if (instance == null) {
            org.androidannotations.api.view.OnViewChangedNotifier injector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new MailboxServiceProvider(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }

    private void initialize() {
        restClient = RestClient.create(context);
        log = AppCrashReporter.getInstance(context);
        inject();
    }
}
