/*
 * Lazily creates one application-wide imprint fragment provider and returns that same instance on
 * every later call.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonImprintProvider
    extends ImprintFragmentProvider {

    private static SingletonImprintProvider instance;
    private Context context;

    private SingletonImprintProvider(Context context) {
        this.context = context;
    }

    public static SingletonImprintProvider getInstance(Context c) {
        if (instance == null) {
            // setUp runs with no current notifier, and the caller's notifier is restored
            // afterwards.
            OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Keeps the application context rather than c, so a passed Activity is not retained.
            // Later calls ignore their argument.
            instance = new SingletonImprintProvider(c.getApplicationContext());
            instance.setUp();
            OnViewChangedNotifier.replaceNotifier(previousContext);
        }
        return instance;
    }

    private void setUp() {
    }

}
