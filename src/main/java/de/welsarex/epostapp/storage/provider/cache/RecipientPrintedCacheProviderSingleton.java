/*
 * Keeps one lazily created RecipientPrintedCacheProvider per process, holding the application
 * context.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecipientPrintedCacheProviderSingleton extends RecipientPrintedCacheProvider {

    private static RecipientPrintedCacheProviderSingleton instance;

    private Context context;

    private RecipientPrintedCacheProviderSingleton(Context context) {
        this.context = context;
    }

    /**
     * Only the first call constructs the instance, with the current view-change notifier replaced
     * by null during construction and then restored. Every later call returns that same instance,
     * and its context argument has no effect.
     */
    public static RecipientPrintedCacheProviderSingleton getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new RecipientPrintedCacheProviderSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
