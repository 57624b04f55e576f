/*
 * Creates a FirstAvailableAttachmentLoader backed by a new AttachmentLoaderImpl for the same
 * context. afterInject assigns it, so loadFirstAvailable can use it as soon as create returns.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

public final class FirstAvailableAttachmentLoaderImpl extends FirstAvailableAttachmentLoader {

	private Context context;
	
	private FirstAvailableAttachmentLoaderImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static FirstAvailableAttachmentLoaderImpl create(Context context) {
		
		FirstAvailableAttachmentLoaderImpl instance = new FirstAvailableAttachmentLoaderImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.attachmentLoader = AttachmentLoaderImpl.create(context);
	}

}
