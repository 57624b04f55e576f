/*
 * Builds a MailBatchProcessor with its four collaborators obtained from the given Context.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.folder.LetterCountUpdaterImpl;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class MailBatchProcessorProvider extends MailBatchProcessor {
    private Context context;

    private MailBatchProcessorProvider(Context context) {
        this.context = context;
        init();
    }

    public static MailBatchProcessorProvider create(Context context) {
        return new MailBatchProcessorProvider(context);
    }

    /**
     * Called from the constructor, so all fields are set before create returns; each create call
     * makes a new processor with a freshly created handler and count updater.
     */
    private void init() {
        mailStore = AppFolderDataService.getInstance_(context);
        accountStore = FolderStorage.getInstance_(context);
        mailStateHandler = MailStateHandlerProvider.create(context);
        notifier = LetterCountUpdaterImpl.create(context);
    }
}
