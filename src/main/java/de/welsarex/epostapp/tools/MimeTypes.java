/*
 * Converts between MIME types and file extensions through Android's shared MimeTypeMap, which
 * returns null for an unknown value.
 */
package de.welsarex.epostapp.tools;

import android.webkit.MimeTypeMap;

public class MimeTypes {
	public String extensionFor(String mimeType) {
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	}

	public String mimeTypeFor(String extension) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
}
