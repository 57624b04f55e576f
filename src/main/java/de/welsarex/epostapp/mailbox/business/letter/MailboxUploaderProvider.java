/*
 * Builds a MailboxUploader whose REST client comes from MailboxServiceProvider for the given
 * Context, assigned in the constructor before create returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;

public final class MailboxUploaderProvider extends MailboxUploader {
    private Context context;

    private MailboxUploaderProvider(Context context) {
        this.context = context;
        init();
    }

    public static MailboxUploaderProvider create(Context context) {
        return new MailboxUploaderProvider(context);
    }

    private void init() {
        restClient = MailboxServiceProvider.getInstance(context);
    }
}
