/*
 * Wraps the named links of a Links object for a JSON response. The from method turns the map from
 * links.getLinks() into a JsonServiceDocumentLinks and stores it under the "links" key.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.defaults.Defaults;
import de.welsarex.epostapp.api.link.Links;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

/**
 * POJO for JSON serialization of a
 * {@link Links} instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonServiceDocument extends JsonResponse {
    @JsonProperty("links")
    private JsonServiceDocumentLinks links = new JsonServiceDocumentLinks();


    public JsonServiceDocumentLinks getLinks() {
        return links;
    }

    public void setLinks(JsonServiceDocumentLinks links) {
        this.links = Defaults.firstNonNull(links, new JsonServiceDocumentLinks());
    }

    /**
     * Returns null for a null argument rather than an empty document, so callers must check the
     * result.
     */
    public static JsonServiceDocument from(final Links links) {
        if (links == null) {
            return null;
        }

        JsonServiceDocument result = new JsonServiceDocument();

        result.setLinks(JsonServiceDocumentLinks.from(links.getLinks()));

        return result;
    }

}
