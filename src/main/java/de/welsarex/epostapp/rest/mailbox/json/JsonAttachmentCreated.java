/*
 * Carries an uploaded attachment's id, content type, file name and size between the
 * AttachmentUpload model and JSON. Jackson reads them under attachmentId, contentType, filename
 * and size, and from copies the same four values from an upload.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.AttachmentUpload;

/**
 * JSON view of an uploaded attachment. A new instance has no values: null strings and length 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonAttachmentCreated {

    @JsonProperty("attachmentId")
    private String id;

    @JsonProperty("contentType")
    private String contentType;

    @JsonProperty("filename")
    private String fileName;

    /**
     * The JSON key is size, but the value is held as length, a primitive long.
     */
    @JsonProperty("size")
    private long length;

    public JsonAttachmentCreated() {
    }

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

    /**
     * A null upload gives null; otherwise all four fields are copied from it.
     */
    public static JsonAttachmentCreated from(AttachmentUpload upload) {
        if (upload == null) return null;
        JsonAttachmentCreated json = new JsonAttachmentCreated();
        json.id = upload.getId();
        json.contentType = upload.getContentType();
        json.fileName = upload.getFileName();
        json.length = upload.getLength();
        return json;
    }
}
