/*
 * Creates an EnvelopeSynchronizer with FolderStorage as its letter store and the given context,
 * which synchronize needs for content resolver notifications. afterInject sets both before create
 * returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.data.FolderStorage;

public final class EnvelopeSynchronizerImpl extends EnvelopeSynchronizer {

	private Context appContext;
	
	private EnvelopeSynchronizerImpl(Context appContext) { // no direct instantiation
		this.appContext = appContext;
		afterInject();
	}
	
	public static EnvelopeSynchronizerImpl create(Context context) {
		
		EnvelopeSynchronizerImpl instance = new EnvelopeSynchronizerImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.letterStore = FolderStorage.getInstance_(appContext);
		
		this.context = appContext;
	}

}
