/*
 * Gson maps the JSON keys onto fields with different Java names: attachmentId to id, filename to
 * fileName and size to length.
 */
package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to uploading an attachment, keyed like the attachments of a letter.
 */
public class AttachmentUpload {

    @SerializedName(value = "attachmentId")
    private String id;

    @SerializedName(value = "contentType")
    private String contentType;

    @SerializedName(value = "filename")
    private String fileName;

    /**
     * A primitive long, so a reply without size reads as 0, not null.
     */
    @SerializedName(value = "size")
    private long length;

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLength() {
        return length;
    }
}
