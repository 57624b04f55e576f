/*
 * Refreshes the letters of one folder from the mailbox service. rename sends the folder's stored
 * etag with listLetters. When the response has a payload and its flag is set, the envelopes and
 * the new etag go to folderStorage. If the folder is the inbox, its unread count is then
 * recomputed.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.mailbox.business.folder.LetterCountUpdater;
import de.welsarex.epostapp.rest.common.ServiceData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonFolder;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.FolderDataService;

public class FolderRenameAction {

	MailboxService mailboxService;

	FolderDataService folderStorage;

	LetterCountUpdater letterCountUpdater;

	/**
	 * Loads folder content with etag, saves in DB, does not notify UI
	 */
	public FolderRenameResult rename(String renamedFolder) {
		FolderRenameResult result = new FolderRenameResult();

		String etag = folderStorage.getEtag(renamedFolder);
		ServiceResult sresult = mailboxService.listLetters(renamedFolder, etag);

		if (sresult.success) {
			ServiceData data = sresult.data;
			if (data.extra != null) {
				if (data.flag) {
					JsonFolder folder = (JsonFolder) data.extra;
					String folderEtag = data.message;
					folderStorage.syncEnvelopes(folder, renamedFolder, folderEtag);

					String inboxUid = folderStorage.getInboxUid();
					// The inbox match ignores case, and only the inbox triggers the unread count
					// update.
					if (inboxUid.equalsIgnoreCase(renamedFolder)) {
						letterCountUpdater.update(inboxUid);
					}
				}
			}
			// enabled follows request success alone, including when no payload was stored.
			result.enabled = true;
		} else {
			result.enabled = false;
		}

		result.result = sresult;

		return result;

	}

	public static class FolderRenameResult extends BaseModel {

		public ServiceResult result;

		public FolderRenameResult() {
		}
	}

}
