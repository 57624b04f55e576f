/*
 * Fills LetterServiceBase's REST client, letter store, attachment storage and context from an
 * Android Context. getInstance creates a fresh object on every call.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextLetterServiceBase extends LetterServiceBase {

    private Context appContext;

    private ContextLetterServiceBase(Context context) {
        super();
        this.appContext = context;
        initialize();
    }

    public static ContextLetterServiceBase getInstance(Context context) {
        return new ContextLetterServiceBase(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(appContext);
        letterIdStore = FolderStorage.getInstance_(appContext);
        attachmentStorage = ContextAttachmentStorage.getInstance_(appContext);
        // The context is kept twice: once in appContext here and once in the inherited
        // package-private context field.
        context = appContext;
    }

}
