/*
 * Opens input streams for uris through the context's content resolver and maps bare file names
 * into the pictures directory supplied by directory. linkFile does nothing.
 */
package de.welsarex.epostapp.storage.attachment;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.tools.StoragePaths;
import de.welsarex.epostapp.tools.errors.CrashReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileStorage {

    public Context context;

    StoragePaths directory;

    CrashReporter errorHandler;

    /**
     * Requires context to be set; the resolver throws FileNotFoundException when the uri cannot be
     * opened.
     */
    public InputStream openStream(Uri fileUri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(fileUri);
    }

    /**
     * @return the file:// Uri
     */
    public Uri getFileUri(String filename) {
        // Returns null when the pictures folder is missing and cannot be created.
        File file = getFile(filename);
        return file == null ? null : Uri.fromFile(file);
    }

    private File getFile(String filename) {
        File folder = directory.getPicturesDir();
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // Example: filename "a.jpg" with the folder /x/Pictures gives /x/Pictures/a.jpg.
        return new File(folder.getPath() + File.separator + filename);
    }

    public static void linkFile(String uri, File file) {
        // nothing to do
    }

}
