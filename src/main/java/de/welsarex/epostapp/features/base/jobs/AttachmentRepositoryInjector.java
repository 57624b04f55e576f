package de.welsarex.epostapp.features.base.jobs;

import de.welsarex.epostapp.storage.data.RestListLoader;

/**
 * Used to inject the {@link RestListLoader} for a worker.
 *
 */
public final class AttachmentRepositoryInjector {
    /**
     * Assigns the public field directly, so a repository can be set without the app component.
     */
    public static final void injectAttachmentRepository(AttachmentDownloadWorker worker, RestListLoader attachmentRepository) {
        worker.attachmentRepository = attachmentRepository;
    }
}
