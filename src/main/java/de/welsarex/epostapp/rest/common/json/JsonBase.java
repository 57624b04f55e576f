package de.welsarex.epostapp.rest.common.json;

/**
 * Marker for the JSON models of the REST layer.
 */
public interface JsonBase {
}
