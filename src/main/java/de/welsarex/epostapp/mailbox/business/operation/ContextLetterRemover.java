/*
 * Prepares a LetterRemover from an Android Context: REST client, letter store, the inherited
 * context and the notify URI.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextLetterRemover extends LetterRemover {

    private Context appContext;

    private ContextLetterRemover(Context context) {
        super();
        this.appContext = context;
        initialize();
    }

    public static ContextLetterRemover getInstance(Context context) {
        return new ContextLetterRemover(context);
    }

    private void initialize() {
        mailboxRestClient = MailboxServiceProvider.getInstance(appContext);
        letterIdStore = FolderStorage.getInstance_(appContext);
        // The inherited context and notifyUri must both be set before removeLetter(String) runs,
        // because it notifies the content resolver through them.
        this.context = appContext;
        initNotifyUri();
    }
}
