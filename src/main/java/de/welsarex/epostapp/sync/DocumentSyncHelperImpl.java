/*
 * Builds a DocumentSyncHelper whose document and folder repositories and database accessor come
 * from their getInstance or getInstance_ accessors for the given context. Instances come only from
 * create, and the constructor runs initialize before returning.
 */
package de.welsarex.epostapp.sync;

import android.content.Context;

import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.storage.repository.FolderRepositoryImpl;
import de.welsarex.epostapp.tools.DatabaseAccessor;

public final class DocumentSyncHelperImpl extends DocumentSyncHelper {
    private Context appContext;

    private DocumentSyncHelperImpl(Context appContext) {
        this.appContext = appContext;
        this.initialize();
    }

    public static DocumentSyncHelperImpl create(Context context) {
        return new DocumentSyncHelperImpl(context);
    }

    private void initialize() {
        this.fileStore = DocumentRepositoryImpl.getInstance_(this.appContext);
        this.folderStore = FolderRepositoryImpl.getInstance_(this.appContext);
        this.transactionHelper = DatabaseAccessor.getInstance(this.appContext);
        this.context = this.appContext;
    }
}
