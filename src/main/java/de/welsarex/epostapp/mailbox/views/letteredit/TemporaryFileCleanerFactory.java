/*
 * Creates a ready TemporaryFileCleaner from one context, setting the uri resolver, the storage
 * paths that provide the pictures directory, and the context.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.common.uri.AppUriResolver;
import de.welsarex.epostapp.tools.StoragePathsSingleton;

public final class TemporaryFileCleanerFactory extends TemporaryFileCleaner {
    private Context appContext;

    private TemporaryFileCleanerFactory(Context context) {
        this.appContext = context;
        // The fields are set inside the constructor, so cleanUp can be called on any instance from
        // create.
        initDependencies();
    }

    public static TemporaryFileCleanerFactory create(Context context) {
        return new TemporaryFileCleanerFactory(context);
    }

    private void initDependencies() {
        fileInfoProvider = AppUriResolver.create(appContext);
        storageLocations = StoragePathsSingleton.getInstance(appContext);
        context = appContext;
    }
}
