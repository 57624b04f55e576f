/*
 * Supplies one AddressFeldQuery for the whole app: the first getInstance_ call builds it on the
 * application context, gives it the shared AddressFeldDaoImpl and opens its content resolver.
 * Every later call returns that same object.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressFeldQueryImpl extends AddressFeldQuery {

    private static AddressFeldQueryImpl instance;

    private AddressFeldQueryImpl(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared instance on the first call, bound to the application context.
     */
    public static AddressFeldQueryImpl getInstance_(Context context) {
        if (instance == null) {
            // The active notifier is set aside as null while the instance is wired, then restored.
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AddressFeldQueryImpl(context.getApplicationContext());
            instance.addressFelder = AddressFeldDaoImpl.getInstance_(instance.context);
            instance.initResolver();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }
}
