/*
 * Keeps a single DocumentCacheProvider per process, created on the first getInstance_ call and
 * returned unchanged afterwards.
 */
package de.welsarex.epostapp.storage.provider.cache2;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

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
            // The current OnViewChangedNotifier is swapped for null while the instance is built
            // and set up, then put back, so the notifier in place after the call is the one that
            // was there before it.
            OnViewChangedNotifier before = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            DocumentCacheProviderSingleton.instance = new DocumentCacheProviderSingleton(context.getApplicationContext());
            DocumentCacheProviderSingleton.instance.setup();
            OnViewChangedNotifier.replaceNotifier(before);
        }
        // From the second call on, the context argument is unused and the cached object is
        // returned.
        return (DocumentCacheProviderSingleton) DocumentCacheProviderSingleton.instance;
    }

    private void setup() {

    }

}
