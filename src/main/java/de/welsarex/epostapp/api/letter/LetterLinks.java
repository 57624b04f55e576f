package de.welsarex.epostapp.api.letter;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.link.Link;

/**
 * Both links are null when their key is absent, unlike DefaultLinks, whose getters fall back to an
 * empty link.
 */
public class LetterLinks {

    @SerializedName(value = "send")
    private Link send;

    @SerializedName(value = "postage-info")
    private Link postageInfo;

    /**
     * Gets The template for sending mails.
     *
     * @return the link
     */
    public Link getSend() {
        return this.send;
    }


    /**
     * Gets The endpoint for getting price information (mail)
     *
     * @return the link
     */
    public Link getPostageInfo() {
        return this.postageInfo;
    }

}
