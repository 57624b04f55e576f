package de.welsarex.epostapp.api.letter;

import com.google.gson.annotations.SerializedName;

/**
 * This Entity represents the IDs of the target folders.
 */
public class FolderIds {

    @SerializedName(value = "folderIds")
    private final String[] folderIds;

    /**
     * Instantiates a new Folder ids.
     *
     * @param folderIds array of ids
     */
    public FolderIds(String[] folderIds) {
        // The array is kept as passed, not copied. Later changes by the caller show up in the
        // serialized body.
        this.folderIds = folderIds;
    }

    /**
     * Gets the array of ids
     *
     * @return the ids
     */
    public String[] getFolderIds() {
        return folderIds;
    }
    
}
