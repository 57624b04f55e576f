/*
 * Creates a MailboxPreconditionChecker with the six collaborators its check chain needs. The
 * service document and user identity loaders come from their getInstance calls, and folder data
 * comes from the app folder data service. The folder list loader, rename action and mail batch
 * processor are new instances built for the context. afterInject assigns all six before create
 * returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.operation.ContextServiceDocumentLoader;
import de.welsarex.epostapp.mailbox.business.operation.ContextUserIdentityLoader;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.storage.data.AppFolderDataService;

public final class MailboxPreconditionCheckerImpl extends MailboxPreconditionChecker {

	private Context context;
	
	private MailboxPreconditionCheckerImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static MailboxPreconditionCheckerImpl create(Context context) {
		
		MailboxPreconditionCheckerImpl instance = new MailboxPreconditionCheckerImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.folderSyncChecker = ContextServiceDocumentLoader.getInstance(context);
		
		this.userIdentityLoader = ContextUserIdentityLoader.getInstance(context);
		
		this.folderListLoader = FolderListLoaderImpl.create(context);
		
		this.folderStorage = AppFolderDataService.getInstance_(context);
		
		this.folderRenameAction = FolderRenameActionImpl.create(context);
		
		this.mailBatchProcessor = MailBatchProcessorProvider.create(context);
	}
}
