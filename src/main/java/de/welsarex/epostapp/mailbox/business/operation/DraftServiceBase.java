/*
 * Holds the collaborators a draft operation needs, with no logic: REST client, letter store,
 * attachment storage and attachment repository.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.storage.attachment.AttachmentRepository;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.data.LetterStore;

public class DraftServiceBase {

    MailboxService mailboxRestClient;

    LetterStore letterIdStore;

    AttachmentStorage attachmentStorage;

    AttachmentRepository attachmentRepository;
}
