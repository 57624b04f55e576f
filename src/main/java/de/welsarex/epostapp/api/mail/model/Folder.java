/*
 * Request body for MailApi.createFolder, serialized as an object with a single folderName member
 * set at construction.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a folder.
 */
public class Folder {

    @SerializedName("folderName")
    private final String folderName;

    public Folder(String folderName){
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}
