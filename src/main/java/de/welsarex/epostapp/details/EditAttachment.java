/*
 * Holds one attachment of a letter being edited: its bytes, metadata such as file name, content
 * type and length, the server id, and several Boolean UI and upload flags. Callers fill it through
 * setters, or take over a server reply with updateFromJson, which overwrites the id and, when
 * present, the file metadata. Some accessors are synchronized on the instance and others take no
 * lock. Two static name prefixes are read through static getters or through the companion object,
 * which forwards to them.
 */
package de.welsarex.epostapp.details;

import de.welsarex.epostapp.rest.mailbox.json.JsonAttachmentCreated;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditAttachment {
    /**
     * Single shared companion instance; its constructor gets null as the marker argument.
     */
    public static final Companion companion = new Companion(null);
    private static String attachmentPrefix = "EPostLetterEditAttachment_";
    private static String thumbnailPrefix = "EPostLetterEditAttachmentThumbnail_";
    /**
     * Starts as 16 zero bytes until setData replaces it. getData hands out this same array, so
     * changes a caller makes to it show up here.
     */
    private byte[] data = new byte[16];
    private long length;
    private int index;
    private String description = "";
    private String fileName = "";
    private String contentType = "";
    private String attachmentId = "";
    private String url = "";
    /**
     * The Boolean flags start as FALSE, but their setters take any Boolean, null included, so
     * their getters may return null.
     */
    private Boolean selected = Boolean.FALSE;
    private String label = "";
    private long timestamp;
    private JsonAttachmentCreated jsonAttachment = new JsonAttachmentCreated();
    private Boolean visible = Boolean.FALSE;
    private Boolean checked = Boolean.FALSE;
    private Boolean enabled = Boolean.FALSE;
    private Boolean uploaded = Boolean.FALSE;
    private Boolean deleted = Boolean.FALSE;
    private Boolean loaded = Boolean.FALSE;
    private String caption = "";
    private Boolean pending = Boolean.FALSE;

    /** The root UriFileResolver checks picked files against. */
    public static final de.welsarex.epostapp.details.AllowedRootProvider allowedRootProvider =
            de.welsarex.epostapp.details.AllowedRootProvider.INSTANCE;

    /** The same root, reached statically by the letter editor. */
    public static final class AllowedRootProvider {
        /**
         * Both static methods give the same result, because each calls getAllowedRoot on the
         * shared allowedRootProvider field.
         */
        public static String getRootPath() {
            return allowedRootProvider.getAllowedRoot();
        }

        public static String getRoot() {
            return allowedRootProvider.getAllowedRoot();
        }
    }

    public static final String getAttachmentPrefix() {
        return attachmentPrefix;
    }

    public static final String getThumbnailPrefix() {
        return thumbnailPrefix;
    }

    public final synchronized String getDescription() {
        return this.description;
    }

    public final synchronized void setDescription(String description) {
        // checkParameterIsNotNull throws for a null argument, so String fields set through these
        // setters stay non-null. setLabel has no such check and stores null as given.
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String fileName) {
        Intrinsics.checkParameterIsNotNull(fileName, "<set-?>");
        this.fileName = fileName;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final long getLength() {
        return this.length;
    }

    public final synchronized void setIndex(int index) {
        this.index = index;
    }

    public final synchronized int getIndex() {
        return this.index;
    }

    public final void setContentType(String contentType) {
        Intrinsics.checkParameterIsNotNull(contentType, "<set-?>");
        this.contentType = contentType;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setAttachmentId(String attachmentId) {
        Intrinsics.checkParameterIsNotNull(attachmentId, "<set-?>");
        this.attachmentId = attachmentId;
    }

    public final String getAttachmentId() {
        return this.attachmentId;
    }

    /** The id the server gave the attachment (see updateFromJson). */
    public final String getRemoteId() {
        // Reads the same field as getAttachmentId, so a value stored through setAttachmentId is
        // returned here too.
        return this.attachmentId;
    }

    public final void setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public final Boolean getSelected() {
        return this.selected;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    // Takes over the server's data; content type, file name and length only when the server sent them
    public final void updateFromJson(JsonAttachmentCreated jsonAttachmentCreated) {
        Intrinsics.checkParameterIsNotNull(jsonAttachmentCreated, "jsonAttachmentCreated");
        // The whole reply object is kept, even when none of its fields are taken over.
        this.jsonAttachment = jsonAttachmentCreated;
        // The id is cleared first, so a reply with no id leaves it empty instead of keeping the
        // previous one.
        this.attachmentId = "";
        if(jsonAttachmentCreated.getId() != null) {
            String id = jsonAttachmentCreated.getId();
            Intrinsics.checkExpressionValueIsNotNull(id, "jsonAttachmentCreated.id");
            this.attachmentId = id;
        }

        if(jsonAttachmentCreated.getContentType() != null) {
            String newContentType = jsonAttachmentCreated.getContentType();
            Intrinsics.checkExpressionValueIsNotNull(newContentType, "jsonAttachmentCreated.contentType");
            // An empty content type counts as absent. For example, with contentType
            // "application/pdf" and a reply contentType of "", the old value stays.
            if(newContentType.length() != 0) {
                newContentType = jsonAttachmentCreated.getContentType();
                Intrinsics.checkExpressionValueIsNotNull(newContentType, "jsonAttachmentCreated.contentType");
                this.contentType = newContentType;
            }
        }

        if(jsonAttachmentCreated.getFileName() != null) {
            String newFileName = jsonAttachmentCreated.getFileName();
            Intrinsics.checkExpressionValueIsNotNull(newFileName, "jsonAttachmentCreated.fileName");
            // The file name follows the same rule: for an old name "scan.jpg" and a reply name of
            // "" or null, fileName remains "scan.jpg".
            if(newFileName.length() != 0) {
                newFileName = jsonAttachmentCreated.getFileName();
                Intrinsics.checkExpressionValueIsNotNull(newFileName, "jsonAttachmentCreated.fileName");
                this.fileName = newFileName;
            }
        }

        // A length of 0 is treated as not sent, so the stored length is kept. Any nonzero value,
        // negative included, replaces it.
        if(jsonAttachmentCreated.getLength() != 0L) {
            this.length = jsonAttachmentCreated.getLength();
        }

    }

    public final synchronized void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public final synchronized Boolean getVisible() {
        return this.visible;
    }

    public final synchronized void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public final synchronized Boolean getChecked() {
        return this.checked;
    }

    public final synchronized void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public final synchronized void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public final synchronized Boolean getUploaded() {
        return this.uploaded;
    }

    public final synchronized void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public final synchronized Boolean getDeleted() {
        return this.deleted;
    }

    public final synchronized void setLoaded(Boolean loaded) {
        this.loaded = loaded;
    }

    public final synchronized Boolean getLoaded() {
        return this.loaded;
    }

    public final void setCaption(String caption) {
        Intrinsics.checkParameterIsNotNull(caption, "<set-?>");
        this.caption = caption;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final void setPending(Boolean pending) {
        this.pending = pending;
    }

    public final Boolean getPending() {
        return this.pending;
    }

    public final void setData(byte[] data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only calls the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Forwards to the static getter, so both routes give the same prefix string.
         */
        public final String getAttachmentPrefix() {
            return EditAttachment.getAttachmentPrefix();
        }

        public final String getThumbnailPrefix() {
            return EditAttachment.getThumbnailPrefix();
        }
    }
}
