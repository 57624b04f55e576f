/*
 * Gson-mapped holder for a file's created and modified times, each read as a long from the JSON
 * key of the same name.
 */
package de.welsarex.epostapp.api.document;

import com.google.gson.annotations.SerializedName;

/**
 * Contains timestamp information of a file.
 */
public class Timestamps
{
    @SerializedName(value = "created")
    private long created;

    @SerializedName(value = "modified")
    private long modified;

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }
}
