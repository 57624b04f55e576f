/*
 * Keeps the attachment rows of letters in a content provider table in step with the files held by
 * an AttachmentRepository. Rows are found by local _id or by the pair of attachment uid and letter
 * id. Lookups return 0 or an empty string when no row matches, and saveAttachment treats an id of
 * 0 as an insert. saveAttachments drops a cover letter, deletes rows whose uids are gone, then
 * upserts the rest in order. All provider access goes through the resolver, so initResolver must
 * run before any other call.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.rest.mailbox.json.JsonAttachment;
import de.welsarex.epostapp.storage.database.cursor.AttachmentCursor;
import de.welsarex.epostapp.storage.provider.cache.AttachmentTable;
import de.welsarex.epostapp.storage.attachment.AttachmentRepository;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.HtmlUtils;
import de.welsarex.epostapp.tools.MimeTypeResolver;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import android.text.TextUtils;
import de.welsarex.util.base.Validators;

import org.apache.commons.lang3.ArrayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentStorage {

    /**
     * These collaborators are package-private so a subclass can assign them.
     * ContextAttachmentStorage sets all five in its init.
     */
    EventBusHelper tools;
    AttachmentRepository fileStore;
    CrashReporter errorReporter;
    Context context;
    MimeTypeResolver mimeTypes;

    /**
     * This is null until initResolver runs. Every query, insert, update, delete and notifyChange
     * in this class goes through it.
     */
    private ContentResolver resolver;
    private Logger2 reporter = Logger2.getInstance();

    /**
     * Reads the resolver from context, so context must be assigned before this is called.
     */
    protected void initResolver() {
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Returns the attachment uid of the row with this local id, or an empty string when no row
     * matches. An exception from the query is reported through errorReporter and also yields the
     * empty string.
     */
    public String getAttachmentUid(long id) {
        String attachmentUid = "";
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    AttachmentTable.CONTENT_URI,
                    new String[]{"attachment_id"},
                    "_id=?",
                    new String[]{String.valueOf(id)},
                    "sort_index");
            // The count check means an empty result leaves the empty-string default in place.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                attachmentUid = cursor.getString(0);
            }
        } catch (Exception ex) {
            this.errorReporter
                    .endTracking(new LogMessage().setDetails(new ErrorDetail("error", ex)));
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return attachmentUid;
    }

    /**
     * Collects the local ids of all of the letter's rows and closes the cursor before any deletion
     * starts. Each row is then removed together with its file through deleteAttachment.
     */
    public void deleteForLetter(long letterId) {
        Cursor cursor = queryAttachments(new String[]{"_id"}, letterId);

        List<Long> idsToDelete = new ArrayList<>();
        if (cursor.getCount() > 0) {
            Boolean moreRows = cursor.moveToFirst();
            while (moreRows) {
                idsToDelete.add(cursor.getLong(cursor.getColumnIndex("_id")));
                moreRows = cursor.moveToNext();
            }
        }
        cursor.close();

        if (!idsToDelete.isEmpty()) {
            for (Long id : idsToDelete) {
                deleteAttachment(id);
            }
        }
    }

    /**
     * Resolves the local id from the uid and the letter, then deletes the file and row as
     * deleteAttachment does.
     */
    private void deleteAttachmentByUid(String attachmentUid, long letterId) {
        deleteAttachment(getAttachmentId(attachmentUid, letterId));
    }

    /**
     * The file is removed before the row because its uri is read from that row and cannot be
     * looked up once the row is gone.
     */
    public void deleteAttachment(long id) {
        String uri = getFileUriById(id);

        // The file store is asked to delete only when the row has a file uri. A row without one
        // still gets the row delete below.
        boolean hasUri = Validators.allNotEmpty(new String[]{uri});
        if (hasUri) {
            this.fileStore.deleteAttachment(uri);
        }

        resolver.delete(
                AttachmentTable.CONTENT_URI,
                "(_id=?)",
                new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the letter's rows whose attachment uid is missing from the incoming list. For
     * example, stored uids a, b and c with incoming b, c and d leave only a in toRemove, so only
     * a's row and file are deleted. d is added afterwards by saveAttachments.
     */
    private void removeStaleAttachments(JsonAttachment[] attachments, long letterId) {

        Cursor cursor = queryAttachments(
                new String[]{"_id", "attachment_id"}, letterId);

        ArrayList<String> existingAttachmentUids = new ArrayList<String>();
        List<String> newAttachmentUids = new ArrayList<String>();

        Boolean moreRows = cursor.moveToFirst();
        while (moreRows) {
            existingAttachmentUids.add(cursor.getString(cursor
                    .getColumnIndex("attachment_id")));
            moreRows = cursor.moveToNext();
        }
        cursor.close();

        for (JsonAttachment attachment : attachments) {
            newAttachmentUids.add(attachment.getAttachmentUid());
        }

        // Works on a copy so that existingAttachmentUids keeps the full stored list. removeAll
        // then drops every stored uid that the incoming list also contains.
        ArrayList<String> toRemove = (ArrayList<String>) existingAttachmentUids.clone();
        toRemove.removeAll(newAttachmentUids);

        if (!toRemove.isEmpty()) {
            for (String id : toRemove) {
                deleteAttachmentByUid(id, letterId);
            }
        }
    }

    /**
     * Returns the local _id of the row with this uid in this letter, or 0 when none matches.
     * saveAttachment reads 0 as a request to insert a new row. With several matches, the row with
     * the lowest sort_index wins.
     */
    public long getAttachmentId(String attachmentUid, long letterId) {
        Cursor cursor = null;

        try {
            String[] projection = new String[]{"_id"};
            String selection = "(attachment_id=?) AND (letter_id=?)";
            String[] selectionArgs = new String[]{attachmentUid, String.valueOf(letterId)};
            String sortOrder = "sort_index";

            cursor = resolver
                    .query(AttachmentTable.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

            boolean moveToFirst = cursor.moveToFirst();
            // moveToFirst returns false on an empty cursor, which gives 0.
            long id = moveToFirst ? cursor.getLong(0) : 0;

            return id;

        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the file_uri column for the uid within this letter, or an empty string when no row
     * matches.
     */
    public String getFileUri(String attachmentUid, long letterId) {
        String fileUri = "";
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"file_uri"};
            String selection = "(attachment_id=?) AND (letter_id=?)";
            String[] selectionArgs = new String[]{attachmentUid, String.valueOf(letterId)};
            String sortOrder = "sort_index";

            cursor = resolver
                    .query(AttachmentTable.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
            }

            return fileUri;

        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same lookup as getFileUri, but by local id. Returns an empty string for a missing row, which
     * deleteAttachment checks before touching the file store.
     */
    private String getFileUriById(long id) {
        String fileUri = "";
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    AttachmentTable.CONTENT_URI,
                    new String[]{"file_uri"},
                    "(_id=?)",
                    new String[]{String.valueOf(id)},
                    "sort_index");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
            }

            return fileUri;

        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Maps the row's file uri to a File through the file store. When no row matches, the store
     * receives an empty string.
     */
    public File getAttachmentFile(long letterId, String attachmentUid) {
        String fileUri = getFileUri(attachmentUid, letterId);

        File file = this.fileStore.getFile(fileUri);
        return file;
    }

    /**
     * Writes one attachment row and returns its local id. An id of 0 inserts a row and takes the
     * new id from the URI the provider returns; any other id updates that row. file_uri is not
     * among the written columns, so an update keeps the link to an already stored file. The stored
     * content type is the one mimeTypes resolves from the given type and file name.
     */
    public long saveAttachment(long letterId, long id, Integer sortIndex, String attachmentUid, String cid, String name, Boolean isInline, String mimeType, long size, long sizeLoaded, int pageCount, Boolean isLoaded, Boolean isLoading, Boolean isEncrypted) {
        ContentValues values = new ContentValues();
        String mime = mimeTypes.resolveMimeType(mimeType, name);

        values.put("letter_id", letterId);
        values.put("attachment_id", attachmentUid);
        values.put("cid", cid);
        values.put("filename", name);
        values.put("is_inline", isInline);
        values.put("content_type", mime);
        values.put("size", size);
        values.put("size_loaded", sizeLoaded);
        values.put("page_count", pageCount);
        values.put("loaded", isLoaded);
        values.put("loading", isLoading);
        values.put("sort_index", sortIndex);
        values.put("is_encrypted", isEncrypted);

        if (id == 0) {
            Uri uri = resolver.insert(AttachmentTable.CONTENT_URI, values);
            id = ContentUris.parseId(uri);
        } else {
            resolver.update(
                    AttachmentTable.CONTENT_URI,
                    values,
                    "_id=?",
                    new String[]{String.valueOf(id)});
        }

        return id;
    }

    /**
     * Upserts from the server model: looks up the existing local id, which is 0 when new, and
     * passes 0 page count, 0 loaded size and false for both load flags. Re-saving an existing
     * attachment therefore clears its load state.
     */
    public long saveAttachment(JsonAttachment attachment, long letterId, Integer sortIndex) {
        long id = getAttachmentId(attachment.getAttachmentUid(), letterId);
        return saveAttachment(
                letterId,
                id,
                sortIndex,
                attachment.getAttachmentUid(),
                attachment.getCid(),
                attachment.getFilename(),
                attachment.getInline(),
                attachment.getContentType(),
                attachment.getSize(),
                0,
                0,
                false,
                false,
                attachment.getEncrypted());
    }

    /**
     * Stale rows are removed before the remaining attachments are saved. Sort indices start at 1
     * and follow the array order, so three attachments get 1, 2 and 3.
     */
    public void saveAttachments(JsonAttachment[] _attachments, long letterId) {
        // the cover letter is not stored as an attachment in the DB
        JsonAttachment[] attachments = withoutCoverLetter(_attachments);
        removeStaleAttachments(attachments, letterId);

        Integer sortIndex = 1;
        for (JsonAttachment attachment : attachments) {
            saveAttachment(attachment, letterId, sortIndex);
            sortIndex++;
        }
    }

    /**
     * Returns the array without the first element whose content type is application/pdf, ignoring
     * case, and whose file name equals the cover letter name exactly. ArrayUtils.removeElement
     * builds a new array that is one element shorter. A null array, or one with no match, is
     * returned as is.
     */
    private JsonAttachment[] withoutCoverLetter(JsonAttachment[] attachments) {
        if (attachments != null) {
            for (JsonAttachment attachment : attachments) {
                if (attachment.getContentType().equalsIgnoreCase("application/pdf") &&
                        attachment.getFilename().equals("android_epost_app_coverletter.pdf")) {
                    return ArrayUtils.removeElement(attachments, attachment);
                }
            }
        }

        return attachments;
    }

    /**
     * An empty uri is rejected only when the row also has no attachment uid, and getAttachmentUid
     * also returns an empty string for an unknown id. An empty uri can therefore be set on rows
     * that carry a uid.
     */
    private void setFileUri(long id, String fileUri) {
        if (TextUtils.isEmpty(fileUri) && TextUtils.isEmpty(getAttachmentUid(id))) {
            throw new IllegalStateException("tried to set null/empty uri for attachment file. " +
                    "this is not expected when an attachment exist only on mobile device (no " +
                    "attachment uid). ");
        }

        ContentValues values = new ContentValues();
        values.put("file_uri", fileUri);

        resolver.update(
                AttachmentTable.CONTENT_URI,
                values,
                "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Starts a download by clearing loaded and size_loaded and setting loading. Each state setter
     * below follows its update with notifyChange on the table URI. That call reaches cursors from
     * the query methods, because those cursors register the same URI.
     */
    public void markLoading(long attachmentId) {
        ContentValues stateToLoading = new ContentValues();
        stateToLoading.put("loaded", false);
        stateToLoading.put("size_loaded", 0);
        stateToLoading.put("loading", true);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                stateToLoading, "_id=?",
                new String[]{String.valueOf(attachmentId)});
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    public void markLoaded(long attachmentId) {
        ContentValues stateToLoading = new ContentValues();
        stateToLoading.put("loaded", true);
        stateToLoading.put("loading", false);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                stateToLoading, "_id=?",
                new String[]{String.valueOf(attachmentId)});
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    /**
     * The null selection clears the loading flag on every row, not on a single attachment.
     */
    public void clearLoading() {
        ContentValues stateToLoading = new ContentValues();
        stateToLoading.put("loading", false);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                stateToLoading, null,
                null);
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    /**
     * The running-decryption flag is cleared on every row. The done flag is left as it is.
     */
    public void clearLocalDecryption() {
        ContentValues resetDecryption = new ContentValues();
        resetDecryption.put("is_local_decryption_running", false);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                resetDecryption, null,
                null);
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    /**
     * Unlike markLoading, this leaves size_loaded untouched.
     */
    public void resetLoadState(long attachmentId) {
        ContentValues stateToLoading = new ContentValues();
        stateToLoading.put("loaded", false);
        stateToLoading.put("loading", false);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                stateToLoading, "_id=?",
                new String[]{String.valueOf(attachmentId)});
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    /**
     * Marks decryption as running and not yet done. markDecryptionDone flips both flags, and
     * resetDecryption clears both.
     */
    public void markDecryptionRunning(long attachmentId) {
        ContentValues decryptionRunning = new ContentValues();
        decryptionRunning.put("is_local_decryption_done", false);
        decryptionRunning.put("is_local_decryption_running", true);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                decryptionRunning, "_id=?",
                new String[]{String.valueOf(attachmentId)});
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    public void markDecryptionDone(long attachmentId) {
        ContentValues decryptionRunning = new ContentValues();
        decryptionRunning.put("is_local_decryption_done", true);
        decryptionRunning.put("is_local_decryption_running", false);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                decryptionRunning, "_id=?",
                new String[]{String.valueOf(attachmentId)});
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    public void resetDecryption(long attachmentId) {
        ContentValues resetDecryption = new ContentValues();
        resetDecryption.put("is_local_decryption_done", false);
        resetDecryption.put("is_local_decryption_running", false);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                resetDecryption, "_id=?",
                new String[]{String.valueOf(attachmentId)});
        resolver.notifyChange(AttachmentTable.CONTENT_URI, null);
    }

    /**
     * Updates the row's type and name, found by uid within the letter. Unlike the state setters,
     * it sends no change notification.
     */
    public void setContentTypeAndFilename(long letterId, String attachmentUid, String contentType, String filename) {
        long attachmentId = getAttachmentId(attachmentUid, letterId);
        ContentValues updateValues = new ContentValues();
        updateValues.put("content_type", contentType);
        updateValues.put("filename", filename);
        resolver.update(
                AttachmentTable.CONTENT_URI,
                updateValues,
                "_id=?",
                new String[]{String.valueOf(attachmentId)});
    }

    /**
     * Only the stored file's metadata in the file store is changed here. The row's columns are
     * updated by setContentTypeAndFilename.
     */
    public void updateStoredFile(long letterId, String attachmentUid, String contentType, String filename) {
        long id = getAttachmentId(attachmentUid, letterId);

        String fileUri = getFileUriById(id);
        this.fileStore.updateAttachmentMetadata(fileUri, contentType, filename);
    }

    /**
     * Queries the attachments of a letter, filtered by their inline flag.
     *
     * @param projection
     * @param letterId
     * @param isInline
     * @return
     */
    @Deprecated
    public Cursor queryInlineAttachments(
            String[] projection,
            long letterId,
            Boolean isInline) {
        // The boolean column is matched as the string 1 or 0, which is how SQLite stores a Boolean
        // put into ContentValues. Registering the table URI lets the notifyChange calls above
        // reach this cursor. The caller owns the cursor and must close it.
        Cursor cursor = resolver.query(AttachmentTable.CONTENT_URI, projection, "(letter_id=?) AND (is_inline=?)", new String[]{String.valueOf(letterId), isInline ? "1" : "0"}, "sort_index");
        cursor.setNotificationUri(resolver, AttachmentTable.CONTENT_URI);
        return cursor;
    }

    /**
     * Queries all attachments of a letter.
     *
     * @param projection
     * @param letterId
     * @return
     * @see #queryInlineAttachments(String[], long, Boolean)
     */
    @Deprecated
    public AttachmentCursor queryAttachments(String[] projection, long letterId) {
        // The letter's rows come back in sort_index order, wrapped in AttachmentCursor.
        // deleteForLetter and removeStaleAttachments close the returned cursor themselves.
        Cursor cursor = resolver.query(AttachmentTable.CONTENT_URI, projection, "(letter_id=?)", new String[]{String.valueOf(letterId)}, "sort_index");
        cursor.setNotificationUri(resolver, AttachmentTable.CONTENT_URI);
        return new AttachmentCursor(cursor);
    }

    /**
     * Queries a single attachment of a letter by its attachment uid.
     *
     * @param projection
     * @param letterId
     * @param attachmentId
     * @return
     * @see #queryInlineAttachments(String[], long, Boolean)
     */
    @Deprecated
    public AttachmentCursor queryAttachment(String[] projection, long letterId,
                                            String attachmentId) {

        // Filters on letter and attachment_id, so the parameter attachmentId holds the uid, not
        // the local _id.
        Cursor cursor = resolver.query(AttachmentTable.CONTENT_URI, projection,
                "(letter_id=?) AND (attachment_id=?)",
                new String[]{String.valueOf(letterId), attachmentId}, "sort_index");
        cursor.setNotificationUri(resolver, AttachmentTable.CONTENT_URI);
        return new AttachmentCursor(cursor);
    }

    public byte[] readFileBytes(long letterId, String attachmentUid) {
        String fileUri = getFileUri(attachmentUid, letterId);

        String fileName = Uri.parse(fileUri).getLastPathSegment();

        return this.fileStore.getInitialVector(fileName);
    }

    /**
     * The plain file is stored first, and the resulting uri is written into row id only
     * afterwards. If storeAttachment throws, the row is left unchanged.
     */
    public String saveFile(long id, File plainFile, String attachmentUid, String cid, String taggedContentType, String filename, byte[] initialVector) throws IOException {
        String fileUri = this.fileStore.storeAttachment(plainFile, attachmentUid, cid, taggedContentType, filename, initialVector);
        setFileUri(id, fileUri);

        return fileUri;
    }

    /**
     * No letter filter is applied, so the cid is matched across all letters. Returns null when
     * nothing matches, or after reporting a failed query.
     */
    private String getAttachmentUidByCid(String cid) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    AttachmentTable.CONTENT_URI,
                    new String[]{"attachment_id"},
                    "cid=?",
                    new String[]{cid},
                    "sort_index");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            this.errorReporter
                    .endTracking(new LogMessage().setDetails(new ErrorDetail("error", ex)));
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * The reverse of getAttachmentUidByCid, also matched across all letters. Returns null when
     * nothing matches or on error.
     */
    public String getCidByAttachmentUid(String attachmentUid) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    AttachmentTable.CONTENT_URI,
                    new String[]{"cid"},
                    "attachment_id=?",
                    new String[]{attachmentUid},
                    "sort_index");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            this.errorReporter
                    .endTracking(new LogMessage().setDetails(new ErrorDetail("error", ex)));
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * Resolves the cid: image references in HTML content to attachment uids; only URLs that start
     * with cid: are considered. For example, cid:logo looks up the row whose cid is logo.
     * References with no matching row are logged as an event and skipped. The result is never
     * null; with no hits it is an empty array.
     */
    public String[] getInlineAttachmentUids(String content) {
        HtmlUtils htmlUtils = new HtmlUtils();

        String[] imgUrls = htmlUtils.extractImageUrls(content);
        String[] emptyList = new String[0];
        ArrayList<String> attachmentUids = new ArrayList<String>();

        if (imgUrls != null) {
            for (String img : imgUrls) {
                if (img.startsWith("cid:")) {
                    img = img.replace("cid:", "");
                    String attachmentUid = getAttachmentUidByCid(img);
                    if (Validators.allNotEmpty(new String[]{attachmentUid})) {
                        attachmentUids.add(attachmentUid);
                    } else {
                        String title = String.format(
                                "Error at %d for empty or null attachmentUid",
                                System.currentTimeMillis());
                        String message = String
                                .format(
                                        "Exception delivered to de.welsarex.epostapp.data.mailboxservice."
                                                + "AttachmentDataService.getInlineAttachmentAttachmentUidsFromContent() - "
                                                + "Value of argument attachmentUid: %s has an illegal value.",
                                        attachmentUid);

                        this.reporter.logEvent(title, message, "");
                    }
                }
            }
        }

        return (!attachmentUids.isEmpty()) ? attachmentUids
                .toArray(new String[attachmentUids.size()]) : emptyList;
    }

}
