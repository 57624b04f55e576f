package de.welsarex.epostapp.api.link;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Entity that corresponds to a collection of {@link Link}s.
 */
public class Links {

    @SerializedName(value = "links")
    private Map<String, Link> links;

    public Map<String, Link> getLinks() {
        return this.links;
    }

    /**
     * Gets a link for a given key id from the internal list of links of this document.
     *
     * @param id to get a link for
     * @return link the link
     */
    public Link getLink(String id) throws IllegalArgumentException {
        // A missing key and a key mapped to JSON null both end in IllegalArgumentException, so a
        // returned link is never null.
        Link link = links.get(id);
        if (link == null) {
            throw new IllegalArgumentException(
                "ServiceDocument has no Link for key \"" + id + "\"!"
            );
        }
        return link;
    }
}
