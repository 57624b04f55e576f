/*
 * Jackson model of the send and postage-info links of an existing letter, built from LetterLinks.
 * It has the same shape as JsonLetterCreatedLinks without the attachments link.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.letter.LetterLinks;
import de.welsarex.epostapp.rest.common.json.JsonLink;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonLetterLinks {

    @JsonProperty("send")
    private JsonLink send = new JsonLink();

    /**
     * The JSON name contains a hyphen and cannot be a Java identifier, so the property is named
     * explicitly.
     */
    @JsonProperty("postage-info")
    private JsonLink postageInfo = new JsonLink();

    public JsonLetterLinks() {
    }

    public JsonLink getSend() {
        return send;
    }

    public void setSend(JsonLink send) {
        this.send = send;
    }

    public JsonLink getPostageInfo() {
        return postageInfo;
    }

    public void setPostageInfo(JsonLink postageInfo) {
        this.postageInfo = postageInfo;
    }

    /**
     * Unlike JsonLetterCreatedLinks.from, this accepts null and returns null, which
     * JsonLetter.from then stores as its links. Each converted JsonLink is stored as returned.
     */
    public static JsonLetterLinks from(LetterLinks links) {
        if (links == null) {
            return null;
        }
        JsonLetterLinks jsonLetterLinks = new JsonLetterLinks();
        jsonLetterLinks.setSend(JsonLink.from(links.getSend()));
        jsonLetterLinks.setPostageInfo(JsonLink.from(links.getPostageInfo()));
        return jsonLetterLinks;
    }
}
