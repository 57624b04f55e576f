/*
 * Creates a SafeFolderLoader for a given context. The private constructor stores the context
 * before initFields reads it, and initFields fills the inherited service, syncer and context
 * fields. Outside this class, create is the only way to obtain one.
 */
package de.welsarex.epostapp.foldersync;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeFolderServiceImpl;

public final class LocalFolderLoader extends SafeFolderLoader {

    private Context appContext;

    private LocalFolderLoader(Context context) {
        appContext = context;
        initFields();
    }

    public static LocalFolderLoader create(Context context) {
        return new LocalFolderLoader(context);
    }

    private void initFields() {
        folderApi = SafeFolderServiceImpl.getInstance(appContext);
        syncer = LocalFolderSyncer.create(appContext);
        context = appContext;
    }
}
