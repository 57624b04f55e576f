/*
 * Holds one process-wide SessionCache, created on the first getInstance call from the application
 * context of the given context. Construction runs with the AndroidAnnotations notifier cleared and
 * then restored. initialize does nothing, so the instance starts with the SessionCache defaults.
 */
package de.welsarex.epostapp.rest.mailbox;

import android.content.Context;

public final class SessionManager extends SessionCache {

    private Context context;
    private static SessionManager instance = null;

    private SessionManager(Context context) {
        super();
        this.context = context;
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            org.androidannotations.api.view.OnViewChangedNotifier injector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new SessionManager(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }

    private void initialize() {
    }
}
