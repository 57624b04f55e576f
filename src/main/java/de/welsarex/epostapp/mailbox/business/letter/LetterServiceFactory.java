/*
 * Builds a MailboxActionSender for the given Context, with its restClient taken from the mailbox
 * service provider; create is the only entry point because the constructor is private.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;

public final class LetterServiceFactory extends MailboxActionSender {

    private Context context;

    private LetterServiceFactory(Context context){
        this.context = context;
        initialize();
    }

    public static LetterServiceFactory create(Context context) {
        return new LetterServiceFactory(context);
    }

    private void initialize() {
        this.restClient = MailboxServiceProvider.getInstance(context);
    }
}
