/*
 * Mirrors a FolderStatus as two counts for JSON. The from method copies both counts, and Jackson
 * fills them from totalCount and unreadCount.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mail.model.FolderStatus;

/**
 * JSON view of a FolderStatus: total and unread letter counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonFolderStatus {

    /**
     * Both counts are primitive ints, so a reply that lacks either key leaves that count at 0
     * rather than null.
     */
    @JsonProperty("totalCount")
    private int totalCount;

    @JsonProperty("unreadCount")
    private int unreadCount;

    public JsonFolderStatus() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Null in, null out.
     */
    public static JsonFolderStatus from(FolderStatus status) {
        if (status == null) return null;
        JsonFolderStatus json = new JsonFolderStatus();
        json.totalCount = status.getTotalCount();
        json.unreadCount = status.getUnreadCount();
        return json;
    }
}
