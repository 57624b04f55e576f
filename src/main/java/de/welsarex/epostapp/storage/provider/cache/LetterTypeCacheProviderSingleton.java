/*
 * Keeps one lazily created LetterTypeCacheProvider per process, holding the application context.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LetterTypeCacheProviderSingleton extends LetterTypeCacheProvider {

    private static LetterTypeCacheProviderSingleton instance;

    private Context context;

    private LetterTypeCacheProviderSingleton(Context context) {
        this.context = context;
    }

    /**
     * Only the first call constructs the instance, with the view-change notifier cleared during
     * construction and restored after. Every later call returns that instance, whatever context it
     * is given.
     */
    public static LetterTypeCacheProviderSingleton getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new LetterTypeCacheProviderSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
