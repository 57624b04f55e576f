/*
 * Holds the REST client, letter loader and event bus helper for folder operations, with no logic.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import de.welsarex.epostapp.mailbox.business.letter.LetterLoader;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.tools.EventBusHelper;

public class FolderServiceBase {

    MailboxService mailboxRestClient;

    LetterLoader letterLoader;

    EventBusHelper eventBusHelper;
}
