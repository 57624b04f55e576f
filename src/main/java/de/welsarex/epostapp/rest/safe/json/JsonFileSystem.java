/*
 * Carries a document's creation and modification times between the Timestamps model and JSON. The
 * map method copies both values, and Jackson fills them from the created and modified keys.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.document.Timestamps;

/**
 * Creation and modification times of a document, in milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonFileSystem {

    /**
     * Both times are primitive longs, so a missing key leaves 0.
     */
    @JsonProperty("created")
    private long created;

    @JsonProperty("modified")
    private long modified;

    public JsonFileSystem() {
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    /**
     * Null timestamps give 0 for both times, as missing keys do.
     */
    @JsonIgnore
    public static JsonFileSystem map(Timestamps timestamps) {
        // Unlike the from methods of the other JSON models above, this always returns a new
        // instance, so callers never get null.
        JsonFileSystem json = new JsonFileSystem();
        if (timestamps != null) {
            json.created = timestamps.getCreated();
            json.modified = timestamps.getModified();
        }
        return json;
    }
}
