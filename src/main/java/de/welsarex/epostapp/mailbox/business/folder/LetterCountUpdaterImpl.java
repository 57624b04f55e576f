/*
 * Creates a LetterCountUpdater wired to the app folder data service, which supplies folder ids and
 * stores unread counts, and to FolderStorage as the LetterStore for unread-letter queries.
 * afterInject sets both before create returns.
 */
package de.welsarex.epostapp.mailbox.business.folder;

import android.content.Context;

import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class LetterCountUpdaterImpl extends LetterCountUpdater {

	private Context context;
	
	private LetterCountUpdaterImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static LetterCountUpdaterImpl create(Context context) {
		
		LetterCountUpdaterImpl instance = new LetterCountUpdaterImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.folderStorage = AppFolderDataService.getInstance_(context);
		
		this.letterStore = FolderStorage.getInstance_(context);
	}

}
