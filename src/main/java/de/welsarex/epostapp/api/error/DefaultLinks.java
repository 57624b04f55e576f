package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.link.Link;

/**
 * Fields start as empty links. Gson can still set a final field to null from an explicit JSON
 * null, so each getter replaces null with a new empty link.
 */
public class DefaultLinks {

    @SerializedName(value = "attachments")
    private final Link attachments = new Link("");

    @SerializedName(value = "send")
    private final Link send = new Link("");

    @SerializedName(value = "postage-info")
    private final Link postageInfo = new Link("");

    DefaultLinks() {}

    /**
     * Gets the link for fetching attachments.
     *
     * @return the link
     */
    public Link getAttachments() {
        return this.attachments == null ? new Link("") : attachments;
    }

    /**
     * Gets The template for sending mails.
     *
     * @return the link
     */
    public Link getSend() {
        return this.send == null ? new Link("") : send;
    }

    /**
     * Gets The endpoint for getting price information (mail)
     *
     * @return the link
     */
    public Link getPostageInfo() {
        return this.postageInfo == null ? new Link("") : postageInfo;
    }
}
