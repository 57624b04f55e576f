/*
 * Provides one process-wide StoragePaths, created on the first getInstance call and wired to the
 * application context. Later calls return that object and ignore their context argument.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoragePathsSingleton
        extends StoragePaths {

    private Context applicationContext;

    private static StoragePathsSingleton instance;

    private StoragePathsSingleton(Context context) {
        super();
        this.applicationContext = context;
    }

    public static StoragePathsSingleton getInstance(Context context) {
        if (StoragePathsSingleton.instance == null) {
            OnViewChangedNotifier before = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            StoragePathsSingleton.instance = new StoragePathsSingleton(context.getApplicationContext());
            StoragePathsSingleton.instance.init();
            OnViewChangedNotifier.replaceNotifier(before);
        }
        return (StoragePathsSingleton) StoragePathsSingleton.instance;
    }

    /**
     * Fills both fields StoragePaths reads: config for isEmulator and context for getPicturesDir.
     * Both context fields end up holding the same application context.
     */
    private void init() {
        this.config = ConfigManager.getInstance(this.applicationContext);
        this.context = this.applicationContext;
    }

}
