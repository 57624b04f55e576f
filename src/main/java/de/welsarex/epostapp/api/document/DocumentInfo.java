package de.welsarex.epostapp.api.document;

import com.google.gson.annotations.SerializedName;

public class DocumentInfo {

    /**
     * An unique id for this document.
     */
    @SerializedName(value = "documentId")
    private String documentId;

    /**
     * The id of the containig folder.
     */
    @SerializedName(value = "folderId")
    private String folderId;

    /**
     * Content type of the attached file.
     */
    @SerializedName(value = "contentType")
    private String contentType;

    /**
     * The original name of the document.
     */
    @SerializedName(value = "name")
    private String name;

    /**
     * An unique id for the blob.
     */
    @SerializedName(value = "blobId")
    private String blobId;

    /**
     * The size in bytes of the attached file.
     */
    @SerializedName(value = "size")
    private long size;

    /**
     * The sha256 checksum.
     */
    @SerializedName(value = "sha256")
    private String sha256;

    /**
     * Timestamps.
     */
    @SerializedName(value = "filesystem")
    private Timestamps filesystem;

    /**
     * Whether a thumbanil image is available for that document.
     */
    @SerializedName(value = "thumbnailAvailable")
    private boolean thumbnailAvailable;

    public String getDocumentId() {
        return documentId;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    public String getBlobId() {
        return blobId;
    }

    /**
     * Reads 0 when size is absent from the response, the same as an empty file.
     */
    public long getSize() {
        return size;
    }

    /**
     * Null when the response has no filesystem key. Check before reading created or modified.
     */
    public Timestamps getFilesystem() {
        return filesystem;
    }

    /**
     * False both when no thumbnail exists and when the key is absent.
     */
    public boolean getThumbnailAvailable() {
        return thumbnailAvailable;
    }

    /**
     * Returned exactly as received. Nothing here checks it against the content.
     */
    public String getSha256() {
        return sha256;
    }
}
