package de.welsarex.epostapp.storage.provider.cache2;

import android.content.Context;

import org.a.a.b.c;

public final class FolderCacheProviderSingleton
        extends FolderCacheProvider {


    private Context context;

    private static FolderCacheProviderSingleton instance;

    private FolderCacheProviderSingleton(Context context) {
        super();
        this.context = context;
    }

    public static FolderCacheProviderSingleton getInstance_(Context context) {
        if (FolderCacheProviderSingleton.instance == null) {
            c before = c.a((c) null);
            FolderCacheProviderSingleton.instance = new FolderCacheProviderSingleton(context.getApplicationContext());
            FolderCacheProviderSingleton.instance.setup();
            c.a(before);
        }
        return (FolderCacheProviderSingleton) FolderCacheProviderSingleton.instance;
    }

    private void setup() {

    }

}
