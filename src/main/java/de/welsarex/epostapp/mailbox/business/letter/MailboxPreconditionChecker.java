package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.mailbox.business.operation.ServiceDocumentLoader;
import de.welsarex.epostapp.mailbox.business.operation.UserIdentityLoader;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoader;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.FolderDataService;

public class MailboxPreconditionChecker {

	ServiceDocumentLoader folderSyncChecker;
	
	UserIdentityLoader userIdentityLoader;
	
	FolderListLoader folderListLoader;
	
	FolderDataService folderStorage;

	FolderRenameAction folderRenameAction;
	
	MailBatchProcessor mailBatchProcessor;
	
	/**
	 * Prüft, ob ServiceDocument, UserIdentity und FolderList lokal vorhanden sind und lädt diese ggf.
	 * 
	 * @return Ergebnis mit <b>enabled = true</b>, wenn alle Schritte erfolgreich waren, andernfalls <b>false</b>.
	 */
	public BaseModel check() {
		// The steps run in a fixed order and stop at the first failure. The inbox uid is read only
		// after the folder list has been loaded and stored.
		BaseModel result = new BaseModel();
		result.enabled = true; 
		
		// nachlesen/laden des ServiceDocuments anstossen
		result.enabled = folderSyncChecker.loadServiceDocument(false).enabled;
		
		// User-Identity nachladen
		if (result.enabled) {
			result.enabled = userIdentityLoader.loadUserIdentity(false).enabled;
		}

		// FolderList nachladen und speichern
		if (result.enabled) {
			result.enabled = folderListLoader.load().enabled;
		}
		
		// Den in-Ordner lesen
		if (result.enabled) {
			String inboxUid = folderStorage.getInboxUid();
			// Loads the inbox letters through the rename action using the inbox uid from storage.
			result.enabled = folderRenameAction.rename(inboxUid).enabled;
		}
		
		if (result.enabled) {
			// Batch processing of mails runs last, and only after every earlier step succeeded.
			result.enabled = mailBatchProcessor.processAllMails().enabled;
		}
		return result;
	}
}
