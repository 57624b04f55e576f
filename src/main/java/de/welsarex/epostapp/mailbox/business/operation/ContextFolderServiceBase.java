/*
 * Fills FolderServiceBase's REST client, letter loader and event bus helper from an Android
 * Context. The context is stored before initialize performs the lookups. getInstance builds a new
 * instance each time.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.letter.LetterLoaderImpl;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.tools.EventBusManager;

public final class ContextFolderServiceBase extends FolderServiceBase {

    private Context context;

    private ContextFolderServiceBase(Context context) {
        super();
        this.context = context;
        initialize();
    }

    public static ContextFolderServiceBase getInstance(Context context) {
        return new ContextFolderServiceBase(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(context);
        letterLoader = LetterLoaderImpl.create(context);
        // The EventBusManager instance is stored in the field typed as EventBusHelper.
        eventBusHelper = EventBusManager.getInstance(context);

    }

}
