/*
 * Holds the REST client, letter store, context and attachment storage for letter operations, with
 * no logic.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.data.LetterStore;

public class LetterServiceBase {

    MailboxService mailboxRestClient;

    LetterStore letterIdStore;

    Context context;

    AttachmentStorage attachmentStorage;

}
