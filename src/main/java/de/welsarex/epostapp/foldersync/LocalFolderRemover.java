/*
 * Creates a FolderRemover whose inherited repository fields are filled from a context. The
 * constructor must store the context before initFields reads it, and the private constructor
 * leaves create as the only outside entry point.
 */
package de.welsarex.epostapp.foldersync;

import android.content.Context;

import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.storage.repository.FolderRepositoryImpl;

public final class LocalFolderRemover extends FolderRemover {

    private Context context;

    private LocalFolderRemover(Context context) {
        this.context = context;
        initFields();
    }

    public static LocalFolderRemover create(Context context) {
        return new LocalFolderRemover(context);
    }

    private void initFields() {
        // The folder and document repositories come from their shared per-context getInstance_
        // accessors.
        cache = FolderRepositoryImpl.getInstance_(context);
        folderStore = DocumentRepositoryImpl.getInstance_(context);
    }
}
