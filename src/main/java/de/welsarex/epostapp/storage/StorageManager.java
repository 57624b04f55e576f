/*
 * Builds an AppStorage whose fields are taken from the context's shared instances and hands it out
 * through getInstance_.
 */
package de.welsarex.epostapp.storage;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.scroll.ContextScrollPositionStore;
import de.welsarex.epostapp.rest.mailbox.SessionManager;
import de.welsarex.epostapp.tools.AttachmentPathsSingleton;

/**
 * Storage implementation that takes its dependencies from the given context.
 */
public final class StorageManager extends AppStorage {

    private Context appContext;

    private StorageManager(Context context) {
        this.appContext = context;
        init();
    }

    /**
     * Creates a new storage manager and initializes it.
     */
    public static StorageManager getInstance_(Context context) {
        // Each call builds and initializes a new object; no instance is kept between calls.
        return new StorageManager(context);
    }

    private void init() {
        // Every AppStorage field is set here, which is what lets the inherited clear methods run;
        // context gets the same appContext.
        cacheLocation = AttachmentPathsSingleton.getInstance(appContext);
        preferences = SingletonAppPreferences.getInstance(appContext);
        imageCache = ContextScrollPositionStore.create(appContext);
        mailboxClient = SessionManager.getInstance(appContext);
        context = appContext;
    }
}
