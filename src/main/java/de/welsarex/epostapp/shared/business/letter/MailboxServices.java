/*
 * Package-private bundle of ten mailbox-related dependencies: storage, preferences, a network
 * helper and seven mailbox operation bases. It declares no behaviour of its own.
 * MailboxServiceLocator fills the fields, and code in this package reads them directly. A plain
 * instance leaves every field null.
 */
package de.welsarex.epostapp.shared.business.letter;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.mailbox.business.operation.ArchiveServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.DraftServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.FolderServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.LetterDeleter;
import de.welsarex.epostapp.mailbox.business.operation.LetterSender;
import de.welsarex.epostapp.mailbox.business.operation.LetterServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.MessageServiceBase;
import de.welsarex.epostapp.storage.attachment.StorageBase;
import de.welsarex.epostapp.tools.NetworkHelper;

public class MailboxServices {
    StorageBase storage;
    AppPreferences common;

    NetworkHelper tools;

    /**
     * Each field takes the concrete type MailboxServiceLocator.initServices assigns, whatever the
     * field is named.
     */
    FolderServiceBase mailboxBusiness;
    LetterSender mailboxMessages;
    LetterDeleter mailboxFolders;
    MessageServiceBase mailboxDrafts;
    ArchiveServiceBase mailboxSync;
    LetterServiceBase mailboxAttachments;
    DraftServiceBase mailboxSearch;
}
