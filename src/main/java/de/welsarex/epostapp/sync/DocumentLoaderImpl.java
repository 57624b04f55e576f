/*
 * Builds a DocumentLoader whose folder service, attachment repository, document repository and key
 * manager come from their getInstance or getInstance_ accessors for the given context. Instances
 * come only from create. The constructor runs initialize, so all fields are set before the object
 * is returned.
 */
package de.welsarex.epostapp.sync;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeFolderServiceImpl;
import de.welsarex.epostapp.storage.attachment.CachedAttachmentRepository;
import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.keygeneration.KeyManagerSingleton;

public final class DocumentLoaderImpl extends DocumentLoader {
    private Context appContext;

    private DocumentLoaderImpl(Context appContext) {
        this.appContext = appContext;
        this.initialize();
    }

    public static DocumentLoaderImpl create(Context context) {
        return new DocumentLoaderImpl(context);
    }

    private void initialize() {
        this.restClient = SafeFolderServiceImpl.getInstance(this.appContext);
        this.documentDao = CachedAttachmentRepository.getInstance_(this.appContext);
        this.fileStore = DocumentRepositoryImpl.getInstance_(this.appContext);
        this.keyGenerator = KeyManagerSingleton.getInstance(this.appContext);
        // context is the same object that was passed to create.
        this.context = this.appContext;
    }
}
