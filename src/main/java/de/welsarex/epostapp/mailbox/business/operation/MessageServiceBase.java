/*
 * Holds the REST client, letter store and edit data service for message operations, with no logic.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.LetterStore;

public class MessageServiceBase {

    MailboxService mailboxRestClient;

    LetterStore letterIdStore;

    LetterEditDataService letterEditDataService;
}
