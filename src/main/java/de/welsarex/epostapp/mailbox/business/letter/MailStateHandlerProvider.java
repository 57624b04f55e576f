/*
 * Builds a MailStateHandler and wires its letter store, folder data service, LetterDeleter and
 * LetterRemover from the given Context, making a new handler per create call.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.operation.ContextLetterDeleter;
import de.welsarex.epostapp.mailbox.business.operation.ContextLetterRemover;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class MailStateHandlerProvider extends MailStateHandler {
    private Context context;

    private MailStateHandlerProvider(Context context) {
        this.context = context;
        init();
    }

    public static MailStateHandlerProvider create(Context context) {
        return new MailStateHandlerProvider(context);
    }

    /**
     * Called from the constructor, so the fields are set before processMail can run.
     */
    private void init() {
        mailStore = FolderStorage.getInstance_(context);
        userStore = AppFolderDataService.getInstance_(context);
        mailRetriever = ContextLetterDeleter.getInstance(context);
        mailFetcher = ContextLetterRemover.getInstance(context);
    }
}
