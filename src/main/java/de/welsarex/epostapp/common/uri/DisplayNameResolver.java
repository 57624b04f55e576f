/*
 * Works out a file name for a URI by querying the content resolver for its first row. It prefers
 * the display name, then the media title, then the last segment of the URI path. If that name has
 * no extension, one is taken from the row's data path or, failing that, from extensionResolver.
 * Both context and extensionResolver must therefore be set before resolveDisplayName runs.
 */
package de.welsarex.epostapp.common.uri;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import de.welsarex.util.file.Files;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

public class DisplayNameResolver {
    UriNameResolver extensionResolver;
    protected Context context;

    public String resolveDisplayName(Uri uri) {
        String mFile = "";
        String mFileResolved = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex;
        int titleIndex;
        int fileIndex;

        if (cursor != null && cursor.moveToNext()) {
            nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            titleIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            fileIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            // getString may return null here; the StringUtils checks below treat null like an
            // empty name.
            mFile = nameIndex >= 0 ? cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : "";

            if (StringUtils.isEmpty(mFile) && titleIndex >= 0) {
                mFile = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
            }

            mFileResolved = fileIndex >= 0 ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)) : "";
        }

        if (cursor != null) {
            cursor.close();
        }

        if (StringUtils.isEmpty(mFile)) {
            mFile = new File(uri.getPath()).getName();
        }

        // Without an extension, take it from the data path or else from the URI
        if (StringUtils.isEmpty(Files.getFileExtension(mFile))) {
            if (StringUtils.isBlank((CharSequence) mFileResolved) || Files.getFileExtension(mFileResolved).isEmpty()) {
                String extension = extensionResolver.resolveExtension(uri);

                if (!StringUtils.isBlank((CharSequence) extension)) {
                    mFile = String.format("%s.%s", mFile, extension);
                }
            } else {
                // Example: name "scan" with data path "/sdcard/x/scan.pdf" becomes "scan.pdf".
                mFile = String.format("%s.%s", mFile, Files.getFileExtension(mFileResolved));
            }
        }

        // Thrown when neither a name nor an extension was found, so the method never returns an
        // empty string.
        if (mFile.isEmpty()) {
            throw new IllegalStateException();
        }

        return mFile;
    }
}
