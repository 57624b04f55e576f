package de.welsarex.epostapp.net.auth;

/**
 * Provides a way to show the credentials as a header
 */

public abstract class Credentials {
    /**
     * Returns the value for an Authorization header, scheme included, as BasicCredentials.toString
     * shows.
     */
    public abstract String authorizationValue();
}
