/*
 * Gives MessageServiceBase its REST client, letter store and edit data service from an Android
 * Context. The context is stored before the lookups run.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.MailboxService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextMessageServiceBase extends MessageServiceBase {

    private Context context;

    private ContextMessageServiceBase(Context context) {
        super();
        this.context = context;
        initialize();
    }

    public static ContextMessageServiceBase getInstance(Context context) {
        return new ContextMessageServiceBase(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(context);
        letterIdStore = FolderStorage.getInstance_(context);
        // This is the storage.data MailboxService, which yields the LetterEditDataService. It is
        // not the REST client type.
        letterEditDataService = MailboxService
                .getInstance_(context);
    }

}
