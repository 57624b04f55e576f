/*
 * Keeps one lazily created LetterCacheProvider per process, built with the application context so
 * the long-lived object holds no shorter-lived context.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LetterCacheProviderSingleton extends LetterCacheProvider {

    private static LetterCacheProviderSingleton instance;

    private Context context;

    private LetterCacheProviderSingleton(Context context) {
        this.context = context;
    }

    /**
     * The first call builds the instance with the current view-change notifier cleared, then
     * restores that notifier. Later calls return the same instance and ignore their context
     * argument.
     */
    public static LetterCacheProviderSingleton getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LetterCacheProviderSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
