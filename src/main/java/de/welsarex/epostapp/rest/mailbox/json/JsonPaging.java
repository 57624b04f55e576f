/*
 * Carries a mail list page position to and from JSON: the offset and limit of the current page,
 * plus links to the previous, next and page resources. The static from method copies a Pagination
 * field by field and converts each of its three links with JsonLink.from. Jackson fills and reads
 * the same fields through the annotated properties.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.defaults.Defaults;
import de.welsarex.epostapp.api.mail.model.Pagination;
import de.welsarex.epostapp.rest.common.json.JsonLink;

/**
 * POJO for JSON serialization of a
 * {@link Pagination} instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonPaging {
    /**
     * Offset and limit both start at 0, so a JSON body without these keys deserializes to offset 0
     * and limit 0.
     */
    @JsonProperty("currentOffset")
    private int currentOffset = 0;

    @JsonProperty("currentLimit")
    private int currentLimit = 0;

    /**
     * Jackson treats the dotted name as one literal key, so the output has a flat "_link.previous"
     * entry, not a nested _link object; the same holds for next and page.
     */
    @JsonProperty("_link.previous")
    private JsonLink previous = new JsonLink();

    @JsonProperty("_link.next")
    private JsonLink next = new JsonLink();

    @JsonProperty("_link.page")
    private JsonLink page = new JsonLink();

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public int getCurrentLimit() {
        return currentLimit;
    }

    public void setCurrentLimit(int currentLimit) {
        this.currentLimit = currentLimit;
    }

    public JsonLink getPrevious() {
        return previous;
    }

    public void setPrevious(JsonLink previous) {
        this.previous = Defaults.firstNonNull(previous, new JsonLink());
    }

    public JsonLink getNext() {
        return next;
    }

    public void setNext(JsonLink next) {
        this.next = Defaults.firstNonNull(next, new JsonLink());
    }

    public JsonLink getPage() {
        return page;
    }

    public void setPage(JsonLink page) {
        this.page = Defaults.firstNonNull(page, new JsonLink());
    }

    public static JsonPaging from(final Pagination pagination) {
        if (pagination == null) {
            return null;
        }

        JsonPaging result = new JsonPaging();

        result.setCurrentLimit(pagination.getCurrentLimit());
        result.setCurrentOffset(pagination.getCurrentOffset());
        result.setNext(JsonLink.from(pagination.getNextLink()));
        result.setPage(JsonLink.from(pagination.getPageLink()));
        result.setPrevious(JsonLink.from(pagination.getPreviousLink()));

        return result;
    }
}
