/*
 * Creates a LetterLoader with FolderStorage as its letter store, which maps ids to uids, and the
 * mailbox service for downloads. afterInject sets both before create returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class LetterLoaderImpl extends LetterLoader {

	private Context context;
	
	private LetterLoaderImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static LetterLoaderImpl create(Context context) {
		
		LetterLoaderImpl instance = new LetterLoaderImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.letterStore = FolderStorage.getInstance_(context);
		
		this.mailboxService = MailboxServiceProvider.getInstance(context);
	}

}
