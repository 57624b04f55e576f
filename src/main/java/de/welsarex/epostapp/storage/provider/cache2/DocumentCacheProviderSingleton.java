package de.welsarex.epostapp.storage.provider.cache2;

import android.content.Context;

import org.a.a.b.c;

public final class DocumentCacheProviderSingleton
        extends DocumentCacheProvider {


    private Context context;

    private static DocumentCacheProviderSingleton instance;

    private DocumentCacheProviderSingleton(Context context) {
        super();
        this.context = context;
    }

    public static DocumentCacheProviderSingleton getInstance_(Context context) {
        if (DocumentCacheProviderSingleton.instance == null) {
            c before = c.a((c) null);
            DocumentCacheProviderSingleton.instance = new DocumentCacheProviderSingleton(context.getApplicationContext());
            DocumentCacheProviderSingleton.instance.setup();
            c.a(before);
        }
        return (DocumentCacheProviderSingleton) DocumentCacheProviderSingleton.instance;
    }

    private void setup() {

    }

}
