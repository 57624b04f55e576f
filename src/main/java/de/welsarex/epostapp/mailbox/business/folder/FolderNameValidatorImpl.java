/*
 * Creates a FolderNameValidator whose context field is set from the given context, so its
 * existence check can query the content resolver. Instances come only from create.
 */
package de.welsarex.epostapp.mailbox.business.folder;

import android.content.Context;

public final class FolderNameValidatorImpl extends FolderNameValidator {

	private Context appContext;
	
	private FolderNameValidatorImpl(Context appContext) { // no direct instantiation
		this.appContext = appContext;
		afterInject();
	}
	
	public static FolderNameValidatorImpl create(Context context) {
		
		FolderNameValidatorImpl instance = new FolderNameValidatorImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.context = appContext;
	}
}
