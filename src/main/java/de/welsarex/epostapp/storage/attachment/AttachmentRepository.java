/*
 * Stores attachment files on local storage and keeps an index row for each one in the content
 * provider at AttachmentFileProvider.CONTENT_URI, keyed by a uid column. storeAttachment takes its
 * uid and target path from the given uri, or from a new random UUID when none is given. It copies
 * the source file to that path, deletes the source, inserts an index row if the uid has none yet,
 * and passes the result to fileStorage.linkFile. Lookups, metadata updates and deletes match rows
 * by uid and build file paths through pathResolver. The package-visible fields must be set and
 * bindResolver called before any provider call; CachedAttachmentRepository does this wiring.
 */
package de.welsarex.epostapp.storage.attachment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.storage.provider.cache.AttachmentFileProvider;
import de.welsarex.epostapp.tools.AttachmentPaths;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.StreamUtils;
import de.welsarex.epostapp.tools.errors.CrashReporter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class AttachmentRepository {

    public static final String NO_UID = null;

    /**
     * Turns attachment uris into uids (last path segment) and file paths, and builds a path from a
     * new uid.
     */
    AttachmentPaths pathResolver;

    Context context;

    FileStorage fileStorage;

    CrashReporter errorHandler;

    /**
     * Null until bindResolver runs, so every provider call depends on that call coming first.
     */
    ContentResolver resolver;

    /**
     * Reads the resolver from context, so context must already be set.
     */
    protected void bindResolver() {
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns true only when the provider gives at least one row for uid; a null cursor counts as
     * false, and the cursor is closed on every path.
     */
    public Boolean hasAttachment(String uid) {
        Cursor cursor = null;
        Boolean b = false;
        try {
            cursor = resolver.query(AttachmentFileProvider.CONTENT_URI, new String[]{
                    "uid"}, "(uid=?)", new String[]{
                    uid}, "uid");
            if (cursor != null && cursor.getCount() > 0) {
                b = true;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return b;
    }

    /**
     * Reads the initial_vector blob from the first matching row; with no row or a null cursor, the
     * new 16-byte array is returned unchanged.
     */
    public byte[] getInitialVector(String uid) {
        Cursor cursor = null;
        byte[] vector = new byte[16];
        try {
            cursor = queryAttachment(new String[]{
                    "initial_vector"}, uid);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                vector = cursor.getBlob(cursor.getColumnIndex("initial_vector"));
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return vector;
    }

    /**
     * Returns an open cursor that the caller must close, registered for change notifications on
     * the provider uri.
     */
    public Cursor queryAttachment(String[] projection, String uid) {
        Cursor ret = resolver.query(AttachmentFileProvider.CONTENT_URI, projection, "(uid=?)", new String[]{uid}, "uid");
        ret.setNotificationUri(resolver, AttachmentFileProvider.CONTENT_URI);
        return ret;
    }

    /**
     * Returns the given uri when it is non-empty and its uid already has a row; otherwise returns
     * the uri that the provider insert gives back.
     */
    public String storeAttachment(File fileToStore, String uri, String contentType, String title, String name, byte[] initial_vector) throws IOException {
        String uid;
        String filename;

        // A null uri is treated like an empty one, so it takes the new-uid branch.
        if (uri == null) uri = "";
        if (!uri.isEmpty()) {
            Uri uri1 = Uri.parse(uri);
            uid = pathResolver.lastPathSegment(uri1);
            filename = pathResolver.fileNameOf(uri1);
        } else {
            uid = UUID.randomUUID().toString();
            filename = pathResolver.getPath2(uid);
        }


        File internalFileToStore = new File(filename);
        // Removes any earlier file at the target path so the copy starts from an empty file.
        if (internalFileToStore.exists()) {
            internalFileToStore.delete();
        }


        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try (FileInputStream inputFileStream = new FileInputStream(fileToStore)) {
            File parentFile = internalFileToStore.getParentFile();
            if (!parentFile.exists())
                parentFile.mkdirs();

            internalFileToStore.createNewFile();

            fileOutputStream = new FileOutputStream(internalFileToStore);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            // read errors while copying are reported, then thrown
            try {
                // Copies in chunks of 524288 bytes; read returns -1 at the end of input, which
                // ends the loop.
                byte[] bArr = new byte[524288];
                while (true) {
                    int readCount = inputFileStream.read(bArr);
                    if (readCount == -1) {
                        break;
                    }
                    bufferedOutputStream.write(bArr, 0, readCount);
                }
                bufferedOutputStream.flush();
            } catch (IOException ex) {
                errorHandler.handleError(ex);
                throw ex;
            }
        } finally {
            // Both output streams are closed here because only the input stream is in the
            // try-with-resources.
            StreamUtils.closeQuietly(bufferedOutputStream);
            StreamUtils.closeQuietly(fileOutputStream);
        }
        // The source is deleted only when copying did not throw.
        fileToStore.delete();

        ContentValues contentValues = new ContentValues();
        // Inserts an index row only once per uid. Example: storing twice with the same uri
        // overwrites the file but keeps the first row's content_type, title and displayname.
        if (!hasAttachment(uid)) {
            contentValues.put("uid", uid);
            contentValues.put("filename", filename);
            contentValues.put("content_type", contentType);
            contentValues.put("title", title);
            contentValues.put("displayname", name);
            contentValues.put("initial_vector", initial_vector);
            uri = resolver.insert(AttachmentFileProvider.CONTENT_URI, contentValues).toString();
        }

        fileStorage.linkFile(uri, internalFileToStore);

        return uri;
    }

    /**
     * Deletes physical File and attachment index
     */
    public void deleteAttachment(String uri) {
        // Both the row and the file are found from the same uri; the index row is removed first,
        // then the file.
        String uid = pathResolver.lastPathSegment(Uri.parse(uri));
        File file = getFile(uri);
        resolver.delete(AttachmentFileProvider.CONTENT_URI, "(uid=?)", new String[]{String.valueOf(uid)});
        file.delete();
    }

    public File getFile(String uri) {
        String path = pathResolver.fileNameOf(Uri.parse(uri));
        return new File(path);
    }

    /**
     * Updates content_type and filename on the row whose uid is the uri's last path segment; all
     * other columns keep their values.
     */
    public void updateAttachmentMetadata(String uri, String contentType, String filename) {
        String uid = pathResolver.lastPathSegment(Uri.parse(uri));
        ContentValues contentValue = new ContentValues();
        contentValue.put("content_type", contentType);
        contentValue.put("filename", filename);
        resolver.update(AttachmentFileProvider.CONTENT_URI, contentValue, "uid=?", new String[]{uid});
    }

}
