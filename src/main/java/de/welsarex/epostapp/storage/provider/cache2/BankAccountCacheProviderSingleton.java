package de.welsarex.epostapp.storage.provider.cache2;

import android.content.Context;

import org.a.a.b.c;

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
            c before = c.a((c) null);
            BankAccountCacheProviderSingleton.instance = new BankAccountCacheProviderSingleton(context.getApplicationContext());
            BankAccountCacheProviderSingleton.instance.setup();
            c.a(before);
        }
        return (BankAccountCacheProviderSingleton) BankAccountCacheProviderSingleton.instance;
    }

    private void setup() {

    }

}
