/*
 * Creates a FolderRenameAction wired to the mailbox service, the app folder data service and a new
 * LetterCountUpdaterImpl, which rename uses for the inbox unread count. afterInject sets all three
 * before create returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.folder.LetterCountUpdaterImpl;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.AppFolderDataService;

public final class FolderRenameActionImpl extends FolderRenameAction {

	private Context context;
	
	private FolderRenameActionImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static FolderRenameActionImpl create(Context context) {
		
		FolderRenameActionImpl instance = new FolderRenameActionImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.mailboxService = MailboxServiceProvider.getInstance(context);
		
		this.folderStorage = AppFolderDataService.getInstance_(context);
		
		this.letterCountUpdater = LetterCountUpdaterImpl.create(context);
	}

}
