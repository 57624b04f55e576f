package de.welsarex.epostapp.api.letter;

import com.google.gson.annotations.SerializedName;

/**
 * Stores detail information for attachments.
 */
public class AttachmentInfo {

    /**
     * An error message that may be provided upfront.
     */
    @SerializedName(value = "error")
    private String error;

    /**
     * A description of the error, if any.
     */
    @SerializedName(value = "errorDescription")
    private String errorDescription;

    /**
     * An unique Id of this attachment
     */
    @SerializedName(value = "attachmentId")
    private String attachmentId;

    /**
     * Name of the attached file.
     */
    @SerializedName(value = "filename")
    private String filename;

    /**
     * Content type of the attachment e.g. "application/pdf".
     */
    @SerializedName(value = "contentType")
    private String contentType;

    /**
     * If true, attachment is appended to message body as inline content.
     */
    @SerializedName(value = "inline")
    private boolean inline;

    /**
     * The size in bytes of the attached file.
     */
    @SerializedName(value = "size")
    private long size;

    /**
     * Whether the attachment is encrypted.
     */
    @SerializedName(value = "encrypted")
    private boolean encrypted;

    /**
     * The content id (cid).
     */
    @SerializedName(value = "cid")
    private String cid;


    /**
     * Null when the server reported no error. errorDescription follows the same rule.
     */
    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getFilename() {
        return filename;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Primitive fields read false or 0 when their key is absent. A missing flag cannot be told
     * apart from an explicit false.
     */
    public boolean getInline() {
        return inline;
    }

    /**
     * A size of 0 may mean an empty file or a size the server left out.
     */
    public long getSize() {
        return size;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public String getCid() {
        return cid;
    }
}
