/*
 * Works out a document's MIME type from a reported content type and the file name's extension,
 * using the mimeTypes table for lookups in both directions. mimeTypes is set only by
 * MimeTypeResolverSingleton.init; the plain constructor leaves it null, and the lookup paths
 * dereference it.
 */
package de.welsarex.epostapp.tools;

import android.content.ContentResolver;
import android.net.Uri;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.util.base.Validators;

/*
 * Uses file extension and content type to identify the real type.
 */
public class MimeTypeResolver {

    MimeTypes mimeTypes;

    public MimeTypeResolver() {
    }

    /**
     * get mimeType normalized by file extension
     */
    public String resolveMimeType(String contentType, String fileName) {
        contentType = normalizeMimeType(
                contentType
                , fileExtension(fileName));
        return contentType;
    }

    /**
     * @param contentType
     *            raw content type to normalize
     * @param fileExtension
     * @return contentType from mimetypes-file
     */
    public String normalizeMimeType(String contentType, String fileExtension) {
        if (contentType == null || contentType.isEmpty()) {
        } else {
            // Lowercases, removes newline, carriage return and tab characters, trims, and drops
            // double quotes, so "\"Text/Plain\"\r\n" becomes "text/plain".
            contentType = contentType
                    .toLowerCase()
                    .replace("\n", "")
                    .replace("\r", "")
                    .replace("\t", "")
                    .trim();
            contentType = contentType.replace("\"", "");
        }
        // Null and the three generic types are replaced by the type mapped from the extension. For
        // example, "text/plain" with "scan.pdf" looks up "pdf". An empty string skips this lookup
        // and reaches the fallback below.
        if (contentType == null
                || contentType.equalsIgnoreCase("text/plain")
                || contentType.equalsIgnoreCase("application/octet-stream")
                || contentType.equalsIgnoreCase("binary/octet-stream")) {
            contentType = this.mimeTypes
                    .mimeTypeFor(fileExtension);
        }
        // Anything still failing Validators.allNotEmpty, such as a failed extension lookup, ends
        // as "application/octet-stream".
        if (!Validators.allNotEmpty(contentType)) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    /**
     * Returns a file extension, not a type. It maps the content resolver's MIME type for the URI
     * through mimeTypes, and returns null when the resolver reports no type.
     */
    public String getMimeType(Uri uri) {
        String extension = null;
        ContentResolver cR = EPostApplication.getInstance().getContentResolver();
        String mimeType = cR.getType(uri);
        if (!AssetReader.isEmpty((CharSequence) mimeType)) {
            extension = this.mimeTypes.extensionFor(mimeType);
        }
        return extension;
    }

    /**
     * @param fileName
     *            as string (must not have trailing subdirectories
     * @return the filename extension. Not including ".".
     */
    private String fileExtension(String fileName) {
        // Returns the text after the last dot, lowercased. Without a dot, lastIndexOf gives -1, so
        // the whole name is returned: "README" gives "readme". Null or empty gives null.
        return (fileName == null || fileName.isEmpty()) ? null : fileName
                .substring(
                        fileName.lastIndexOf(".") + 1)
                .toLowerCase();

    }

}
