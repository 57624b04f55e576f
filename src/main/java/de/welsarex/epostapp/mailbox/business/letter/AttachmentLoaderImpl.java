/*
 * Creates an AttachmentLoader for a context. It wires the context attachment storage,
 * FolderStorage as the LetterStore for letter uids, the mailbox service and the app crash
 * reporter. afterInject assigns all four before create returns, because loadAttachment uses each
 * of them without null checks.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class AttachmentLoaderImpl extends AttachmentLoader {

	private Context context;
	
	private AttachmentLoaderImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static AttachmentLoaderImpl create(Context context) {
		
		AttachmentLoaderImpl instance = new AttachmentLoaderImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.attachmentStorage = ContextAttachmentStorage.getInstance_(context);
		
		this.letterStore = FolderStorage.getInstance_(context);
		
		this.mailboxService = MailboxServiceProvider.getInstance(context);
		
		this.crashReporter = AppCrashReporter.getInstance(context);
	}

}
