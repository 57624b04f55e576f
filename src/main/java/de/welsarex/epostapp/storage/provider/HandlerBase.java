package de.welsarex.epostapp.storage.provider;

/**
 * Represents an object that have the ability to handle an URI
 */

public interface HandlerBase {
}
