/*
 * Supplies one LetterFaxNumberStorage for the whole app: the first getInstance_ call builds it on
 * the application context, gives it the shared ContextFaxNumberStorage as faxNumbers and opens its
 * content resolver. Later calls return the same object.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaxRecipientStoreImpl extends LetterFaxNumberStorage {

    private static FaxRecipientStoreImpl instance;

    private FaxRecipientStoreImpl(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared instance on the first call, bound to the application context.
     */
    public static FaxRecipientStoreImpl getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new FaxRecipientStoreImpl(context.getApplicationContext());
            instance.faxNumbers = ContextFaxNumberStorage.getInstance_(instance.context);
            // initResolver depends on context, which the constructor has already set.
            instance.initResolver();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }
}
