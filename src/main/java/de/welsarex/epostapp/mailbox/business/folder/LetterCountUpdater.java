package de.welsarex.epostapp.mailbox.business.folder;

import android.database.Cursor;

import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.CursorUtils;

public class LetterCountUpdater {

	FolderDataService folderStorage;
	
	LetterStore letterStore;
	
	/**
	 * Ermittelt die ungelesene Mails in einem Ordner und aktualisiert den gespeicherten Ordner im Storage.
	 * 
	 * @param folderName Der gewünschte Foldername.
	 */
	public void update(String folderName) {
		
		long fId = folderStorage.getFolderId(folderName);
		// Folders with an id of 0 or less are skipped, so their stored unread count is left
		// unchanged.
		if (fId > 0) {
			
			String[] projection = { "epost_cache_letter._id" };
			
			Cursor cursor = null;
			int count = 0;
			try {
				cursor = letterStore.queryUnread(projection, fId);
				count = cursor.getCount(); // wir brauchen nur die Anzahl der Ergebnisse
			}
			finally {
				// Runs in finally so the cursor is released even when the query or getCount
				// throws. The exception still propagates, and then no count is written.
				CursorUtils.closeQuietly(cursor);
			}
			
			folderStorage.updateUnreadCount(fId, count);
		}		
	}
}
