/*
 * Message counts of a folder as Gson reads them; both are plain ints, so a missing key yields 0
 * rather than null.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents informations about the status of a folder.
 */
public class FolderStatus {

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("unreadCount")
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
