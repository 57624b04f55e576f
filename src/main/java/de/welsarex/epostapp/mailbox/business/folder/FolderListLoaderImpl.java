/*
 * Wires a FolderListLoader to the mailbox service and the app folder data service for a context.
 * The private constructor stores the context, and afterInject fills rest and storage before create
 * returns.
 */
package de.welsarex.epostapp.mailbox.business.folder;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.AppFolderDataService;

public final class FolderListLoaderImpl extends FolderListLoader {

	private Context context;
	
	private FolderListLoaderImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static FolderListLoaderImpl create(Context context) {
		
		FolderListLoaderImpl instance = new FolderListLoaderImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.rest = MailboxServiceProvider.getInstance(context);
		this.storage = AppFolderDataService.getInstance_(context);
	}

}
