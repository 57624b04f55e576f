/*
 * Creates a SendLetterAction wired to the mailbox service for status requests and to FolderStorage
 * as the letter store for uids, state and content. afterInject sets both before create returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class SendLetterActionImpl extends SendLetterAction {

	private Context context;
	
	private SendLetterActionImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static SendLetterActionImpl create(Context context) {
		
		SendLetterActionImpl instance = new SendLetterActionImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.mailboxService = MailboxServiceProvider.getInstance(context);
		
		this.letterStore = FolderStorage.getInstance_(context);
	}

}
