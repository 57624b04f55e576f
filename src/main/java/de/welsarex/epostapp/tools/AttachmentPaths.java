/*
 * Builds attachment file paths inside the app's files directory: fileNameOf takes a content Uri's
 * last path segment, and getPath2 wraps it in a fixed name pattern placed after getDirectory.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;
import android.net.Uri;

public class AttachmentPaths {
	Context context;

	private String attachmentFileName(String baseName) {
		return "de.welsarex.epostapp.attachment-" + baseName + ".dat";
	}

	public String lastPathSegment(Uri contentUri) {
		return contentUri.getLastPathSegment();
	}

	/**
	 * For a last segment "42" this gives
	 * <filesDir>/attachments/de.welsarex.epostapp.attachment-42.dat. context must be set first.
	 */
	public String fileNameOf(Uri uri) {
		return getPath2(lastPathSegment(uri));
	}

	public String getDirectory() {
		// Ends with a slash so getPath2 can append the file name directly.
		return context.getFilesDir().getPath() + "/attachments/";
	}

	public String getPath2(String filename) {
		return getDirectory() + attachmentFileName(filename);
	}
}
