/*
 * Creates an AttachmentInfoLoader wired to the cached mailbox cursor mapper and a new
 * FirstAvailableAttachmentLoaderImpl. That loader builds its own AttachmentLoaderImpl, so each
 * create call builds the whole chain for the context.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper;

public final class AttachmentInfoLoaderImpl extends AttachmentInfoLoader {

	private Context appContext;
	
	private AttachmentInfoLoaderImpl(Context appContext) { // no direct instantiation
		this.appContext = appContext;
		afterInject();
	}
	
	public static AttachmentInfoLoaderImpl create(Context context) {
		
		AttachmentInfoLoaderImpl instance = new AttachmentInfoLoaderImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.cursorMapper = CachedMailboxCursorMapper.getInstance_(appContext);
		
		this.firstAvailableLoader = FirstAvailableAttachmentLoaderImpl.create(appContext);
		
		this.context = appContext;
	}

}
