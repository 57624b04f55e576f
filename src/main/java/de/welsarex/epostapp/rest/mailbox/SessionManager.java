package de.welsarex.epostapp.rest.mailbox;

import android.content.Context;

public final class SessionManager extends SessionCache {

    private Context context;
    private static SessionManager instance = null;

    private SessionManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Created once; on later calls the context argument is ignored. Access is not synchronised.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            org.a.a.b.c injector = org.a.a.b.c.a(null);
            // Keeps the application context so the singleton does not hold on to an activity.
            instance = new SessionManager(context.getApplicationContext());
            instance.initialize();
            org.a.a.b.c.a(injector);
        }
        return instance;
    }

    private void initialize() {
    }
}
