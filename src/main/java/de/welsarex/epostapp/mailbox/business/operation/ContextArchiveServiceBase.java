/*
 * Fills every ArchiveServiceBase field from an Android Context. The private constructor stores the
 * context first, and initialize then asks each provider for an instance through getInstance_,
 * getInstance or create. getInstance returns a new object on every call.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.letter.LetterLoaderImpl;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.MailboxService;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextArchiveServiceBase extends ArchiveServiceBase {

    private Context context;

    private ContextArchiveServiceBase(Context context) {
        super();
        this.context = context;
        initialize();
    }

    public static ContextArchiveServiceBase getInstance(Context context) {
        return new ContextArchiveServiceBase(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(context);
        // MailboxService here is the storage.data class imported above, and it supplies the
        // LetterEditDataService. It is a different type from the REST MailboxService held in
        // mailboxRestClient.
        letterEditDataService = MailboxService
                .getInstance_(context);
        letterIdStore = FolderStorage.getInstance_(context);
        attachmentStorage = ContextAttachmentStorage.getInstance_(context);
        letterLoader = LetterLoaderImpl.create(context);
    }

}
