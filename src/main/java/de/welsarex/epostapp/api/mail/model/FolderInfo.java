/*
 * Gson model describing a folder by its display name, id and type.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents informations about a folder.
 */
public class FolderInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private FolderType type;

    /**
     * Gson matches the type value against these constant names exactly, so only "SYSTEM" or "USER"
     * map; any other value leaves type null.
     */
    public enum FolderType {
        SYSTEM,
        USER
    }

    public String getName() {
        return name;
    }

    public FolderType getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
