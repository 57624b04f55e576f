/*
 * Holds one lazily built BankAccountCacheProvider for the whole process. getInstance_ creates it
 * on the first call, runs setup, and hands the same object back on every later call.
 */
package de.welsarex.epostapp.storage.provider.cache2;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankAccountCacheProviderSingleton
        extends BankAccountCacheProvider {


    private Context context;

    private static BankAccountCacheProviderSingleton instance;

    private BankAccountCacheProviderSingleton(Context context) {
        super();
        this.context = context;
    }

    public static BankAccountCacheProviderSingleton getInstance_(Context context) {
        if (BankAccountCacheProviderSingleton.instance == null) {
            OnViewChangedNotifier before = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Stores context.getApplicationContext(), not the caller's context, so an Activity
            // passed in is not kept alive. Later calls never reach this line and ignore their
            // context argument.
            BankAccountCacheProviderSingleton.instance = new BankAccountCacheProviderSingleton(context.getApplicationContext());
            BankAccountCacheProviderSingleton.instance.setup();
            OnViewChangedNotifier.replaceNotifier(before);
        }
        return (BankAccountCacheProviderSingleton) BankAccountCacheProviderSingleton.instance;
    }

    private void setup() {

    }

}
