/*
 * Reads a letter's attachment rows through AttachmentStorage and turns each one into a value
 * object. The file size is stored as formatted text, and the integer flags are stored as booleans.
 * equals and hashCode cover the eleven stored columns. The openExternal choice is kept apart from
 * them and falls back to the encryption flag.
 */
package de.welsarex.epostapp.storage.data;

import android.database.Cursor;

import de.welsarex.epostapp.tools.ByteFormatter;
import de.welsarex.epostapp.tools.CursorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Immutable snapshot of one stored attachment of a letter (epost_cache_attachment).
 */
public final class LetterAttachmentData {

    /**
     * The column order is the index order read in getAttachments, so 0 is _id, 1 is letter_id and
     * 4 is size. Adding or moving a column means shifting those indices.
     */
    private static final String[] COLUMNS = {"_id", "letter_id", "attachment_id", "filename", "size",
            "content_type", "is_encrypted", "file_uri", "loaded", "loading", "is_local_decryption_done"};

    private final long letterId;
    private final long id;
    private final String uid;
    private final String fileName;
    private final String fileSize;
    private final String contentType;
    private final boolean encrypted;
    private final String fileUri;
    private final boolean loaded;
    private final boolean loading;
    private final boolean localDecryptionDone;

    public LetterAttachmentData(long letterId, long id, String uid, String fileName, String fileSize, String contentType,
                                boolean encrypted, String fileUri, boolean loaded, boolean loading, boolean localDecryptionDone) {
        this.letterId = letterId;
        this.id = id;
        this.uid = uid;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.contentType = contentType;
        this.encrypted = encrypted;
        this.fileUri = fileUri;
        this.loaded = loaded;
        this.loading = loading;
        this.localDecryptionDone = localDecryptionDone;
    }

    /**
     * The letter's attachments in their sort order.
     */
    public static List<LetterAttachmentData> getAttachments(long letterId, AttachmentStorage storage) {
        List<LetterAttachmentData> result = new ArrayList<>();
        Cursor c = storage.queryAttachments(COLUMNS, letterId);
        try {
            while (c.moveToNext()) {
                // Argument order differs from COLUMNS: letterId comes first from index 1, then id
                // from index 0. A flag counts as true only when its value is exactly 1.
                result.add(new LetterAttachmentData(c.getLong(1), c.getLong(0), c.getString(2), c.getString(3),
                        ByteFormatter.format(c.getLong(4)), c.getString(5), c.getInt(6) == 1, c.getString(7), c.getInt(8) == 1,
                        c.getInt(9) == 1, c.getInt(10) == 1));
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return result;
    }

    public long getLetterId() {
        return letterId;
    }

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the same uid as getUid.
     */
    public String getUId() {
        return uid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getFileUri() {
        return fileUri;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLocalDecryptionDone() {
        return localDecryptionDone;
    }

    /**
     * False once the file is stored, so it can be shown without loading it again.
     */
    public boolean needsDownload() {
        // Downloads unless the row is marked loaded and has a non-empty file URI. For example,
        // loaded 1 with fileUri null still returns true.
        return !loaded || fileUri == null || fileUri.isEmpty();
    }

    /** Set by the details screen when the user asks to open the file in an outside app. */
    private Boolean openExternal;

    /**
     * Sets the choice on this object and returns this same object, not a copy. openExternal is
     * left out of values(), so it never affects equals or hashCode.
     */
    public LetterAttachmentData withOpenExternal(boolean openExternal) {
        this.openExternal = openExternal;
        return this;
    }

    /**
     * Encrypted attachments are opened in an outside app, unless the details screen said otherwise.
     */
    public boolean getOpenExternal() {
        // With no choice made, encrypted true gives true and encrypted false gives false.
        return openExternal != null ? openExternal : encrypted;
    }

    /**
     * Holds every stored field in a fixed order. equals and hashCode both compare this array
     * element by element.
     */
    private Object[] values() {
        return new Object[]{letterId, id, uid, fileName, fileSize, contentType, encrypted, fileUri, loaded, loading,
                localDecryptionDone};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LetterAttachmentData && Arrays.equals(values(), ((LetterAttachmentData) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        // Shows only uid, file name and letter id. Two objects with the same text here can still
        // differ in equals.
        return "LetterAttachmentData(uid=" + uid + ", fileName=" + fileName + ", letterId=" + letterId + ")";
    }
}
