package de.welsarex.epostapp.api.document;

import com.google.gson.annotations.SerializedName;

/**
 * One folder of the safe's folder tree, with its child folders and the ids of its documents.
 */
public class FolderList {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "parentId")
    private String parentId;

    /**
     * Empty, not null, when the response has no subfolders key.
     */
    @SerializedName(value = "subfolders")
    private FolderList[] subfolders = new FolderList[0];

    @SerializedName(value = "documents")
    private String[] documents;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public FolderList[] getSubfolders() {
        return subfolders == null ? new FolderList[0] : subfolders;
    }

    public String[] getDocuments() {
        return documents;
    }
}
