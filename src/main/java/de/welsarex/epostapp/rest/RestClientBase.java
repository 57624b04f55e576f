/*
 * Exposes the mailbox URL and scope of a ConfigReader, which a subclass must set before either
 * getter runs.
 */
package de.welsarex.epostapp.rest;

import de.welsarex.epostapp.config.ConfigReader;

public class RestClientBase {

    ConfigReader client = null;

    public String getBaseUrl() {
        return client.getMailboxUrl();
    }

    public String getAuthToken() {
        return client.getScope();
    }
}
