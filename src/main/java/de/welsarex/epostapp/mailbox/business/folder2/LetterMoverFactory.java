/*
 * Builds a LetterMover for the given Context, filling its mailbox service, letter store, folder
 * store and event bus from their providers. Every dependency field is set in the constructor, so
 * an instance returned by create can call moveLetter at once.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.EventBusManager;

public final class LetterMoverFactory extends LetterMover {

    private Context context;

    private LetterMoverFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static LetterMoverFactory create(Context context) {
        return new LetterMoverFactory(context);
    }

    private void initialize() {

        this.moveService = MailboxServiceProvider.getInstance(context);

        this.letterStore = FolderStorage.getInstance_(context);

        this.folderStore = AppFolderDataService.getInstance_(context);

        this.eventBus = EventBusManager.getInstance(context);
    }
}
