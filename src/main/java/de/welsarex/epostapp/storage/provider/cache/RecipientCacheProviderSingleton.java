/*
 * Keeps one lazily created RecipientCacheProvider per process, holding the application context
 * rather than the caller's.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecipientCacheProviderSingleton extends RecipientCacheProvider {

    private static RecipientCacheProviderSingleton instance;

    private Context context;

    private RecipientCacheProviderSingleton(Context context) {
        this.context = context;
    }

    /**
     * The first call builds the instance while the view-change notifier is cleared and then puts
     * the previous notifier back. Later calls return the stored instance and ignore the context
     * passed in.
     */
    public static RecipientCacheProviderSingleton getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new RecipientCacheProviderSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
