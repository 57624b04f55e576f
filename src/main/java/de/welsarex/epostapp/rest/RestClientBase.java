package de.welsarex.epostapp.rest;

import de.welsarex.epostapp.config.ConfigReader;

public class RestClientBase {

    /**
     * Null until a subclass assigns it. Both getters throw NullPointerException before that.
     */
    ConfigReader client = null;

    public String getBaseUrl() {
        return client.getBaseUrl();
    }

    public String getAuthToken() {
        return client.getAuthToken();
    }
}
