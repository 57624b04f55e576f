/*
 * Creates a CloudDocumentBrowser with its folder and document repositories, its document syncer
 * and a toaster filled from one context. The constructor stores the context before initFields
 * reads it, and the private constructor leaves create as the outside entry point.
 */
package de.welsarex.epostapp.savedialog;

import android.content.Context;

import de.welsarex.epostapp.sync.DocumentsSyncerImpl;
import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.storage.repository.FolderRepositoryImpl;
import de.welsarex.epostapp.tools.MainThreadToaster;

public final class LocalCloudDocumentBrowser extends CloudDocumentBrowser {
	private Context context;

	private LocalCloudDocumentBrowser(Context context) {
		this.context = context;
		initFields();
	}

	public static LocalCloudDocumentBrowser create(Context context) {
		return new LocalCloudDocumentBrowser(context);
	}

	private void initFields() {
		cache = FolderRepositoryImpl.getInstance_(context);
		folderStore = DocumentRepositoryImpl.getInstance_(context);
		// The syncer and the toaster are built fresh for this context, while the repositories come
		// from getInstance_.
		folderBrowser = DocumentsSyncerImpl.create(context);
		toaster = MainThreadToaster.create(context);
	}

}
