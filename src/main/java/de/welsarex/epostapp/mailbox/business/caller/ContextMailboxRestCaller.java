/*
 * Builds a MailboxRestCaller whose REST client is looked up from an Android Context. The
 * constructor stores the context before initialize runs, because the lookup reads it.
 */
package de.welsarex.epostapp.mailbox.business.caller;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;

public final class ContextMailboxRestCaller extends MailboxRestCaller {

	private Context context;

    private ContextMailboxRestCaller(Context context) {
        super();
        this.context = context;
        initialize();
    }

    /**
     * Each call creates a new caller, and this class keeps no cached instance.
     */
    public static ContextMailboxRestCaller getInstance(Context context) {
        ContextMailboxRestCaller contextMailboxRestCaller = new ContextMailboxRestCaller(context);
        return contextMailboxRestCaller;
    }

    private void initialize() {
          mailboxRestClient = MailboxServiceProvider.getInstance(context);
    }

}
