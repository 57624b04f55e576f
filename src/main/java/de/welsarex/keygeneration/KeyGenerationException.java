package de.welsarex.keygeneration;

/**
 * Thrown when the app key cannot be made, stored or read.
 */
public class KeyGenerationException extends Exception {

    public KeyGenerationException(String message) {
        super(message);
    }

    public KeyGenerationException(String message, Throwable cause) {
        super(message, cause);
    }
}
