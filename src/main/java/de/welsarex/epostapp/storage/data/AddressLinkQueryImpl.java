/*
 * Supplies one AddressLinkQuery for the whole app: the first getInstance_ call builds it on the
 * application context and gives it the shared AddressDaoImpl, which save uses to turn each
 * recipient into an address id. Later calls return the same object.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressLinkQueryImpl extends AddressLinkQuery {

    private static AddressLinkQueryImpl instance;

    private AddressLinkQueryImpl(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared instance on the first call, bound to the application context.
     */
    public static AddressLinkQueryImpl getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AddressLinkQueryImpl(context.getApplicationContext());
            instance.addresses = AddressDaoImpl.getInstance_(instance.context);
            // initResolver reads context, so it must come after the constructor, which sets it.
            instance.initResolver();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }
}
