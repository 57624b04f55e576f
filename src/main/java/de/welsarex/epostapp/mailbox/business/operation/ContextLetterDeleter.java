/*
 * Wires LetterDeleter to an Android Context by filling its REST client, letter id store and folder
 * data service. The context is set before initialize, which reads it.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextLetterDeleter extends LetterDeleter {

    private Context context;

    private ContextLetterDeleter(Context context) {
        super();
        this.context = context;
        initialize();
    }

    public static ContextLetterDeleter getInstance(Context context) {
        return new ContextLetterDeleter(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(context);
        letterIdStore = FolderStorage.getInstance_(context);
        // The folder data service supplies the trash folder id that deleteLetterById moves letters
        // into.
        letterStore = AppFolderDataService.getInstance_(context);
    }

}
