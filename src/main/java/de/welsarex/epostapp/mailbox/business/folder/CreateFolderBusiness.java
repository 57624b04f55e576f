/*
 * Builds a CreateFolderHelper whose mailbox service comes from MailboxServiceProvider for the
 * given context. Callers get instances only through create, since the constructor is private.
 */
package de.welsarex.epostapp.mailbox.business.folder;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;

public final class CreateFolderBusiness extends CreateFolderHelper {

	private Context context;
	
	private CreateFolderBusiness(Context context) { // no direct instantiation
		this.context = context;
		// afterInject runs last in the constructor, so helper is already set when create returns
		// the instance.
		afterInject();
	}
	
	public static CreateFolderBusiness create(Context context) {
		
		CreateFolderBusiness instance = new CreateFolderBusiness(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.helper = MailboxServiceProvider.getInstance(context);
	}
}
