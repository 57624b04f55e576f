/*
 * Builds a working FolderRepository from an app context: it sets the preferences and context
 * fields, then creates the resolver; each getInstance_ call returns a new instance.
 */
package de.welsarex.epostapp.storage.repository;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;

public final class FolderRepositoryImpl extends FolderRepository {
    private Context appContext;

    private FolderRepositoryImpl(Context context) {
        appContext = context;
        this.setUpFolderRepository();
    }

    public static FolderRepositoryImpl getInstance_(Context context) {
        return new FolderRepositoryImpl(context);
    }

    private void setUpFolderRepository() {
        this.storageHelper = SingletonAppPreferences.getInstance(appContext);
        // context must be set before initFolderResolver, which reads it.
        this.context = appContext;
        this.initFolderResolver();
    }
}
