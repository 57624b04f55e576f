/*
 * Builds a MailboxLetterSender whose REST client comes from MailboxServiceProvider for the given
 * Context, set in the constructor before create returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;

public final class MailboxLetterSenderProvider extends MailboxLetterSender {
    private Context context;

    private MailboxLetterSenderProvider(Context context) {
        this.context = context;
        init();
    }

    public static MailboxLetterSenderProvider create(Context context) {
        return new MailboxLetterSenderProvider(context);
    }

    private void init() {
        restClient = MailboxServiceProvider.getInstance(context);
    }
}
