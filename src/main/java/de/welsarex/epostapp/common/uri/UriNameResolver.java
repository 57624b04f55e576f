/*
 * Gives an extension for a URI. For file URIs it is the extension of the last path segment; for
 * content URIs it is whatever uriHelper.getMimeType returns, with null mapped to "". Any other or
 * missing scheme gives "". uriHelper must be set first, as FileNameResolver does.
 */
package de.welsarex.epostapp.common.uri;

import android.net.Uri;

import de.welsarex.epostapp.tools.MimeTypeResolver;
import de.welsarex.util.file.Files;

import java.io.File;

public class UriNameResolver {
    MimeTypeResolver uriHelper;

    public String resolveExtension(Uri uri) {
        String extension = "";
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            extension = extensionFromPath(uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            extension = uriHelper.getMimeType(uri);
            if (extension == null) {
                return "";
            }
        }

        return extension;
    }

    private String extensionFromPath(Uri uri) {
        String mFile = new File(uri.getPath()).getName();
        return Files.getFileExtension(mFile);
    }
}
