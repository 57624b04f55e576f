/*
 * Gives DraftServiceBase its REST client, letter store, attachment storage and attachment
 * repository from an Android Context. The context is stored before initialize runs, because each
 * lookup reads it. getInstance makes a new object per call.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.attachment.CachedAttachmentRepository;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextDraftServiceBase extends DraftServiceBase {

    private Context context;

    private ContextDraftServiceBase(Context context) {
        super();
        this.context = context;
        initialize();
    }

    public static ContextDraftServiceBase getInstance(Context context) {
        return new ContextDraftServiceBase(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(context);
        letterIdStore = FolderStorage.getInstance_(context);
        attachmentStorage = ContextAttachmentStorage.getInstance_(context);
        // The cached repository goes into the AttachmentRepository field, which is separate from
        // the attachmentStorage set just above.
        attachmentRepository = CachedAttachmentRepository.getInstance_(context);
    }

}
