/*
 * Provides one shared FolderCacheProvider per process, built on first request and bound to the
 * application context.
 */
package de.welsarex.epostapp.storage.provider.cache2;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderCacheProviderSingleton
        extends FolderCacheProvider {


    private Context context;

    private static FolderCacheProviderSingleton instance;

    private FolderCacheProviderSingleton(Context context) {
        super();
        this.context = context;
    }

    /**
     * The first call constructs the instance with the application context, runs the empty setup
     * and restores the previous notifier. Every later call returns that same object whatever
     * context it passes.
     */
    public static FolderCacheProviderSingleton getInstance_(Context context) {
        if (FolderCacheProviderSingleton.instance == null) {
            OnViewChangedNotifier before = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            FolderCacheProviderSingleton.instance = new FolderCacheProviderSingleton(context.getApplicationContext());
            FolderCacheProviderSingleton.instance.setup();
            OnViewChangedNotifier.replaceNotifier(before);
        }
        return (FolderCacheProviderSingleton) FolderCacheProviderSingleton.instance;
    }

    private void setup() {

    }

}
