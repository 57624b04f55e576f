/*
 * Turns a "file" or "content" URI into a UriData. File URIs are read from the path alone:
 * extension, name and last-modified time. Content URIs are queried through the application's
 * content resolver and then named by displayNameResolver. Both branches set the camera flag
 * through isAllowedPath. The three package-private fields are not set in this class and must be
 * filled, as a subclass does at construction, before resolve is called.
 */
package de.welsarex.epostapp.common.uri;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.tools.MimeTypeResolver;
import de.welsarex.epostapp.tools.StoragePaths;
import de.welsarex.util.file.Files;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class UriFileResolver {
    MimeTypeResolver uriHelper;
    StoragePaths storageDir;
    DisplayNameResolver displayNameResolver;

    public UriData resolve(Uri uri) throws FileNotFoundException {
        return resolve(uri, null);
    }

    /**
     * Resolves "file" and "content" URIs; any other scheme gives null.
     */
    public UriData resolve(Uri uri, String extension) throws FileNotFoundException {
        // A URI without a scheme throws NullPointerException here, because getScheme is
        // dereferenced before comparing.
        if (uri.getScheme().equalsIgnoreCase("file"))
            return resolveFile(uri, extension);
        else if (uri.getScheme().equalsIgnoreCase("content"))
            return resolveContent(uri, extension);
        else
            return null;
    }

    private UriData resolveContent(Uri uri, String extension) throws FileNotFoundException {
        ColumnData columnData = queryColumnData(uri);
        // The fileExtension slot receives whatever uriHelper.getMimeType returns for the URI; the
        // name comes from the display name resolved in queryColumnData.
        return new UriData(uriHelper.getMimeType(uri), chooseName(columnData.title, columnData.displayName, extension), columnData.dataPath,
                columnData.description, columnData.dateTaken, isAllowedPath(columnData.dataPath));
    }

    private UriData resolveFile(Uri uri, String extension) {
        return UriData.create(buildFileName(uri), fileNameWithExtension(uri, extension),
                uri.getPath(), fileLastModified(uri), isAllowedPath(uri.getPath()));
    }

    private long fileLastModified(Uri uri) {
        // java.io.File.lastModified returns 0 when the file does not exist or cannot be read, so a
        // missing file yields dateTaken 0 rather than an error.
        return new File(uri.getPath()).lastModified();
    }

    /**
     * Returns only an extension: empty, pdf and jpg pass through unchanged, and any other is
     * replaced by jpg. Example: "scan.png" is renamed to "scan.jpg", so "jpg" is returned.
     */
    private String buildFileName(final Uri uri) {
        String name = new File(uri.getPath()).getName();
        final String extension = Files.getFileExtension(name);

        if (extension.isEmpty() || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("jpg")) {
            return Files.getFileExtension(name);
        }

        name = Files.getNameWithoutExtension(name) + ".jpg";
        return Files.getFileExtension(name);
    }


    private String fileNameWithExtension(Uri uri, String extension) {
        String mFile = new File(uri.getPath()).getName();

        return appendExtension(mFile, extension);
    }

    private ColumnData queryColumnData(final Uri uri) throws FileNotFoundException {
        ColumnData columnData = new ColumnData();
        Cursor cursor = EPostApplication.getInstance().getContentResolver()
                .query(uri, null, null, null, null);

        if (cursor != null) {
            // An empty cursor closes first and then raises FileNotFoundException. A null cursor
            // skips this block and keeps the defaults.
            if (!cursor.moveToFirst()) {
                cursor.close();
                throw new FileNotFoundException("File not found for the given uri: " + uri.getPath());
            }
            columnData.displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0 ? cursor
                    .getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : "";
            columnData.title = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE) >= 0 ? cursor
                    .getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)) : "";
            columnData.dataPath = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) >= 0 ? StringUtils.defaultString(cursor
                    .getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))) : "";
            columnData.description = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION) >= 0 ? StringUtils.defaultString(cursor
                    .getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION))) : "";
            columnData.dateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN) >= 0 ? cursor
                    .getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)) : null;
            cursor.close();
        }

        // Overwrites the columns read above: displayName and title both become the resolved name,
        // so chooseName gets the same value twice. This runs even when the cursor was null, and it
        // queries the URI a second time.
        final String displayName = displayNameResolver.resolveDisplayName(uri);
        columnData.displayName = displayName;
        columnData.title = displayName;

        return columnData;
    }

    private String chooseName(String title, String displayName, String extension) {
        String result = "";

        // displayName is checked last, so it wins over title; if both are null or empty, the
        // result is "" before the extension step.
        if(title != null && !title.isEmpty()) {
            result = title;
        }

        if(displayName != null && !displayName.isEmpty()) {
            result = displayName;
        }

        return appendExtension(result, extension);
    }

    private String appendExtension(String filename, String extension) {
        String result = filename;

        String currentExtension = Files.getFileExtension(filename);

        // An existing extension that differs from the given one is replaced by it
        if (extension != null && !extension.isEmpty() && !currentExtension.isEmpty() && !currentExtension.equalsIgnoreCase(extension)) {
            // Example: "photo.png" with "jpg" gives "photo.jpg". "photo" with "jpg" stays "photo",
            // since a missing extension is never added. A null or empty extension leaves the name
            // as it is.
            result = Files.getNameWithoutExtension(filename) + "." + extension;
        }

        return result;
    }

    /**
     * True only when the path lies in the pictures directory and contains
     * the allowed root from EditAttachment pass.
     */
    private boolean isAllowedPath(final String path) {
        final String autoProfilePhotoPath = storageDir.getPicturesDir().toString();
        final String secretRoot = EditAttachment.allowedRootProvider.getAllowedRoot();
        // StringUtils.startsWith and contains are null-safe and return false for a null path or a
        // null root, so either case gives false.
        return (StringUtils.startsWith(path, autoProfilePhotoPath) && StringUtils.contains(path, secretRoot));
    }

    /**
     * Holds one row's columns. Each field starts at a default, so unread columns leave "" or, for
     * dateTaken, null.
     */
    private static class ColumnData {
        String displayName = "";
        String title = "";
        String dataPath = "";
        String description = "";
        Long dateTaken = null;
    }
}
