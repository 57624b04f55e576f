/*
 * Refreshes the stored folder list from the mailbox service. load reads the stored etag from
 * storage, passes it to rest.getFolders and marks the result enabled on success. Folder entries
 * are written back to storage only when the response has a payload and its flag is set. rest and
 * storage must be assigned before load runs.
 */
package de.welsarex.epostapp.mailbox.business.folder;

import de.welsarex.epostapp.rest.common.ServiceData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonFolders;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.FolderDataService;

public class FolderListLoader {

	/** Helper zum Ausführen des NetworkRequests. */
	MailboxService rest;
	
	/** Helper zum Speichern der FolderListe. */
	FolderDataService storage;
	
	public FolderListLoader() {
	}
	
	public FolderListResult load() {
		
		FolderListResult result = new FolderListResult();
		result.enabled = false;
		
		String etag = storage.getInternalEtag();
		ServiceResult sresult = rest.getFolders(etag);
		
		if (sresult.success) {
			result.enabled = true;
			
			ServiceData data = sresult.data;
			// With flag false or no payload nothing is stored, yet the result stays enabled
			// because the request succeeded. data.message goes to storage together with the
			// entries.
			if (data.extra != null && data.flag) {
				JsonFolders folders = (JsonFolders)data.extra;
				storage.updateFolders(folders.getEntries(), data.message);
			}
		}
		// The service result is attached on both success and failure, so callers can read its
		// error.
		result.result = sresult;
		
		return result;
	}
	
	// FolderListResult ------------------------------------------------------------------------------------------------------------------------------------

	public static class FolderListResult extends BaseModel {
		
		public ServiceResult result;
		
		public FolderListResult() {}
	}
}
