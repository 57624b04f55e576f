/*
 * Holds the collaborators an archive operation needs as package-private fields with no logic of
 * their own: REST client, edit data, letter store, attachment storage and letter loader.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import de.welsarex.epostapp.mailbox.business.letter.LetterLoader;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.LetterStore;

public class ArchiveServiceBase {

    MailboxService mailboxRestClient;

    LetterEditDataService letterEditDataService;

    LetterStore letterIdStore;

    AttachmentStorage attachmentStorage;

    LetterLoader letterLoader;

}
