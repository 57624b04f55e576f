/*
 * Supplies one process-wide SyncTaskQueueProvider, created on the first getInstance_ call with the
 * application context and reused afterwards.
 */
package de.welsarex.epostapp.storage.provider.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncTaskQueueProviderSingleton
        extends SyncTaskQueueProvider {


    private Context context;

    private static SyncTaskQueueProviderSingleton instance;

    private SyncTaskQueueProviderSingleton(Context context) {
        super();
        this.context = context;
    }

    public static SyncTaskQueueProviderSingleton getInstance_(Context context) {
        if (SyncTaskQueueProviderSingleton.instance == null) {
            OnViewChangedNotifier before = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // The application context is stored rather than the one passed in, so no Activity is
            // retained. setup is empty, and the notifier saved above is restored right after.
            SyncTaskQueueProviderSingleton.instance = new SyncTaskQueueProviderSingleton(context.getApplicationContext());
            SyncTaskQueueProviderSingleton.instance.setup();
            OnViewChangedNotifier.replaceNotifier(before);
        }
        return (SyncTaskQueueProviderSingleton) SyncTaskQueueProviderSingleton.instance;
    }

    private void setup() {

    }

}
