/*
 * Parses a fixed service document into Links with the network module's Gson and checks getLink and
 * expand. Templated hrefs have their placeholders filled from the caller's map, while untemplated
 * ones are returned unchanged even if they contain braces. A link with no href has an empty URL. A
 * key that is absent or mapped to null throws IllegalArgumentException with a fixed message.
 */
package de.welsarex.epostapp.api.link;

import static org.junit.Assert.assertEquals;

import de.welsarex.epostapp.api.di.NetworkModule;
import de.welsarex.epostapp.core.maps.Maps;

import org.junit.Test;

/** The link lookup in a service document, as the mailbox client resolves every endpoint through it. */
public class LinksTest {

    /**
     * Covers one case per entry: two templated hrefs, a plain href that still holds a brace
     * expression, an entry with no href, and a key mapped to JSON null.
     */
    private static final String DOCUMENT = "{\"links\":{"
            + "\"letter\":{\"href\":\"http://localhost:9997/letters/{letterId}\",\"templated\":true},"
            + "\"attachmentContent\":{\"href\":\"http://localhost:9997/letters/{letterId}/attachments/{attachmentId}/content\",\"templated\":true},"
            + "\"trash\":{\"href\":\"http://localhost:9997/trash{?x}\"},"
            + "\"broken\":{\"templated\":true},"
            + "\"gone\":null}}";

    private static Links document() {
        return NetworkModule.gson(NetworkModule.gsonTypeAdapters()).fromJson(DOCUMENT, Links.class);
    }

    @Test
    public void templatedLinks_areExpandedWithTheCallersValues() {
        Links links = document();
        assertEquals("http://localhost:9997/letters/anna-invoice",
                links.getLink("letter").expand(Maps.<String, Object>of("letterId", "anna-invoice")));
        // Each {name} placeholder is replaced by the map value of the same name, so two
        // placeholders take two values.
        assertEquals("http://localhost:9997/letters/l1/attachments/a2/content",
                links.getLink("attachmentContent").expand(Maps.<String, Object>of("letterId", "l1", "attachmentId", "a2")));
    }

    @Test
    public void plainLinks_areUsedAsGiven_andAMissingHrefIsEmpty() {
        Links links = document();
        // Without templated true, the href comes back unchanged, braces included, even though the
        // map has an x entry.
        assertEquals("http://localhost:9997/trash{?x}", links.getLink("trash").expand(Maps.<String, Object>of("x", "1")));
        // A missing href gives an empty string rather than null.
        assertEquals("", links.getLink("broken").getUrl());
    }

    @Test
    public void aKeyTheDocumentLacks_isRejected() {
        // "gone" appears as a key, but its value is null; it is rejected just like "folders",
        // which does not appear at all.
        for (String key : new String[]{"folders", "gone"}) {
            try {
                document().getLink(key);
                throw new AssertionError("no error for link " + key);
            } catch (IllegalArgumentException expected) {
                assertEquals("ServiceDocument has no Link for key \"" + key + "\"!", expected.getMessage());
            }
        }
    }
}
