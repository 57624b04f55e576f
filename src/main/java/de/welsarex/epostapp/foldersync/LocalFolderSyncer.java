/*
 * Creates a FolderSyncer with its repository, remover, database accessor and context filled from
 * one context. The context is stored before initFields reads it, and the private constructor makes
 * create the outside entry point.
 */
package de.welsarex.epostapp.foldersync;

import android.content.Context;

import de.welsarex.epostapp.storage.repository.FolderRepositoryImpl;
import de.welsarex.epostapp.tools.DatabaseAccessor;

public final class LocalFolderSyncer extends FolderSyncer {

    private Context appContext;

    private LocalFolderSyncer(Context context) {
        appContext = context;
        initFields();
    }

    public static LocalFolderSyncer create(Context context) {
        return new LocalFolderSyncer(context);
    }

    private void initFields() {
        store = FolderRepositoryImpl.getInstance_(appContext);
        // The syncer's remover is built from the same context, so the deletions it performs use
        // the same repositories.
        remover = LocalFolderRemover.create(appContext);
        progress = DatabaseAccessor.getInstance(appContext);
        context = appContext;
    }
}
