/*
 * Jackson model of the response to creating a letter: the new letter's id and links to its
 * attachments, send and postage-info resources, copied from a LetterList domain object by from.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.LetterList;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonLetterCreated extends JsonResponse {

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("_links")
    private JsonLetterCreatedLinks links = new JsonLetterCreatedLinks();

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JsonLetterCreatedLinks getLinks() {
        return this.links;
    }

    public void setLinks(JsonLetterCreatedLinks links) {
        this.links = links;
    }

    /**
     * Has no null guard: letterList and its links must be non-null, because getId and
     * JsonLetterCreatedLinks.from dereference them. The id is stored as given, so it can become
     * null despite the "" default.
     */
    public static JsonLetterCreated from(LetterList letterList) {
        JsonLetterCreated jsonLetterCreated = new JsonLetterCreated();
        jsonLetterCreated.setId(letterList.getId());
        jsonLetterCreated.setLinks(JsonLetterCreatedLinks.from(letterList.getLinks()));

        return jsonLetterCreated;
    }
}
