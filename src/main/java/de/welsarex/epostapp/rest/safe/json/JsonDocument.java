/*
 * Jackson model of one document, also built from a DocumentInfo by map. The JSON keys documentId
 * and folderId land in fields named documentUid and folderUid, and unknown keys are ignored. Text
 * fields default to empty strings, so an absent key yields "", while filesystem and sha256 stay
 * null.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.document.DocumentInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonDocument {

    @JsonProperty("documentId")
    private String documentUid = "";

    @JsonProperty("folderId")
    private String folderUid = "";

    @JsonProperty("contentType")
    private String contentType = "";

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("blobId")
    private String blobId = "";

    @JsonProperty("size")
    private long size = 0;

    /**
     * Null unless set by JSON or by map, which delegates the conversion to JsonFileSystem.map.
     */
    @JsonProperty("filesystem")
    private JsonFileSystem filesystem;
    /**
     * Defaults to false when the key is missing.
     */
    @JsonProperty("thumbnailAvailable")
    private boolean thumbnailAvailable = false;
    @JsonProperty("sha256")
    private String sha256;

    public JsonDocument() {

    }

    @JsonIgnore
    @Deprecated
    public static JsonDocument map(DocumentInfo d) {
        JsonDocument doc = new JsonDocument();
        doc.setSha256(d.getSha256());
        doc.setDocumentUid(d.getDocumentId());
        doc.setFolderUid(d.getFolderId());
        doc.setContentType(d.getContentType());
        doc.setName(d.getName());
        doc.setBlobId(d.getBlobId());
        doc.setSize(d.getSize());
        doc.setFilesystem(JsonFileSystem.map(d.getFilesystem()));
        doc.setThumbnailAvailable(d.getThumbnailAvailable());
        return doc;

    }

    public String getDocumentUid() {
        return this.documentUid;
    }

    public void setDocumentUid(String documentUid) {
        this.documentUid = documentUid;
    }

    public String getFolderUid() {
        return this.folderUid;
    }

    public void setFolderUid(String folderUid) {
        this.folderUid = folderUid;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBlobId() {
        return this.blobId;
    }

    public void setBlobId(String blobId) {
        this.blobId = blobId;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public JsonFileSystem getFilesystem() {
        return this.filesystem;
    }

    public void setFilesystem(JsonFileSystem filesystem) {
        this.filesystem = filesystem;
    }

    public boolean isThumbnailAvailable() {
        return thumbnailAvailable;
    }

    public void setThumbnailAvailable(boolean thumbnailAvailable) {
        this.thumbnailAvailable = thumbnailAvailable;
    }

    public String getSha256() {
        return this.sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

}
