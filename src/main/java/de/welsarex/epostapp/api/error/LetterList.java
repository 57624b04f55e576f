package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to creating a letter: the new letter's id and its links.
 */
public class LetterList {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "_links")
    private DefaultLinks links = new DefaultLinks();

    public String getId() {
        return id;
    }

    public DefaultLinks getLinks() {
        return links == null ? new DefaultLinks() : links;
    }
}
