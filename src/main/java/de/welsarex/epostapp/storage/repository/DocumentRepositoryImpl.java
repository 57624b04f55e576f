/*
 * Builds a working DocumentRepository from an app context by filling the inherited preferences,
 * folder repository, attachment repository and context fields, then creating the content resolver.
 */
package de.welsarex.epostapp.storage.repository;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.storage.attachment.CachedAttachmentRepository;

public final class DocumentRepositoryImpl extends DocumentRepository {
    private Context appContext;

    private DocumentRepositoryImpl(Context context) {
        appContext = context;
        setUpDocumentRepository();
    }

    /**
     * Each call constructs a new instance; no instance is kept or reused here.
     */
    public static DocumentRepositoryImpl getInstance_(Context context) {
        return new DocumentRepositoryImpl(context);
    }

    private void setUpDocumentRepository() {
        this.storageHelper = SingletonAppPreferences.getInstance(appContext);
        this.folderRepository = FolderRepositoryImpl.getInstance_(appContext);
        this.fileCache = CachedAttachmentRepository.getInstance_(appContext);
        // context must be assigned before initResolver, which reads it to get the resolver.
        this.context = appContext;
        this.initResolver();
    }
}
