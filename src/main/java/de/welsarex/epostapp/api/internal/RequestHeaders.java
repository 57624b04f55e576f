package de.welsarex.epostapp.api.internal;

import de.welsarex.util.base.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Http Header, hold key value pairs.
 */

public final class RequestHeaders {
    private final Map<String, Object> headers = new HashMap<>();
    private final Set<String> acceptedTypes = new HashSet<>();

    /**
     * A null value removes the key, so passing null clears a header set earlier.
     */
    private void setHeader(String key, Object value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
    }
    private RequestHeaders() {}

    public static RequestHeaders create() {
        return new RequestHeaders();
    }

    /**
     * For requesting conditional messages.
     * @param etag the entity tag to send as If-None-Match, or null to remove the header
     * @return this instance
     */
    public RequestHeaders ifNoneMatch(String etag) {
        setHeader("If-None-Match", etag);
        return this;
    }

    private String getAcceptHeader() {
        // With no accepted types, build removes any Accept header instead of sending an empty one.
        if (acceptedTypes.isEmpty()) {
            return null;
        } else {
            // Types are joined with ';' in HashSet iteration order, which is not insertion order.
            return Strings.joinIterable(';', acceptedTypes);
        }
    }

    /**
     * Gets immutable map of header indentifier, values
     * @return unmodifiable map of identifier, values
     */
    public final Map<String, Object> build() {
        setHeader("Accept", getAcceptHeader());
        // A read-only view, not a copy. Later calls on this instance show up in the returned map.
        return Collections.unmodifiableMap(headers);
    }

}
