/*
 * Jackson model of the three links returned for a newly created letter. Each link starts as an
 * empty JsonLink, while the setters store whatever they are given, including null.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.DefaultLinks;
import de.welsarex.epostapp.rest.common.json.JsonLink;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonLetterCreatedLinks {

    @JsonProperty("attachments")
    private JsonLink attachments = new JsonLink();

    @JsonProperty("send")
    private JsonLink send = new JsonLink();

    /**
     * The JSON name contains a hyphen and cannot be a Java identifier, so the property is named
     * explicitly and held in postageInfo.
     */
    @JsonProperty("postage-info")
    private JsonLink postageInfo = new JsonLink();

    public JsonLetterCreatedLinks() {
    }

    public JsonLink getAttachments() {
        return attachments;
    }

    public void setAttachments(JsonLink attachments) {
        this.attachments = attachments;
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
     * links must be non-null, since its getters are called directly. Each result of JsonLink.from
     * is stored as returned, replacing the empty default. The three calls set independent fields,
     * so their order does not matter.
     */
    public static JsonLetterCreatedLinks from(DefaultLinks links) {
        JsonLetterCreatedLinks jsonLetterCreatedLinks = new JsonLetterCreatedLinks();
        jsonLetterCreatedLinks.setAttachments(JsonLink.from(links.getAttachments()));
        jsonLetterCreatedLinks.setPostageInfo(JsonLink.from(links.getPostageInfo()));
        jsonLetterCreatedLinks.setSend(JsonLink.from(links.getSend()));
        return jsonLetterCreatedLinks;
    }
}
