/*
 * Prepares a LetterSender from an Android Context by filling its store, REST client, letter
 * loader, context and notify URI.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.letter.LetterLoaderImpl;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class ContextLetterSender extends LetterSender {

    private Context appContext;

    private ContextLetterSender(Context context) {
        super();
        this.appContext = context;
        initialize();
    }

    public static ContextLetterSender getInstance(Context context) {
        return new ContextLetterSender(context);
    }

    private void initialize() {
        letterIdStore = FolderStorage.getInstance_(appContext);
        mailboxRestClient = MailboxServiceProvider.getInstance(appContext);
        letterLoader = LetterLoaderImpl.create(appContext);
        // After a successful send, sendLetter notifies observers through context and notifyUri, so
        // both are set here.
        this.context = appContext;
        initNotifyUri();
    }

}
