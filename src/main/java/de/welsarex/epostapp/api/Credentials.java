/*
 * Value type for the client credentials. equals and hashCode both use all three fields, so two
 * instances built from the same strings count as equal and can serve as map keys.
 */
package de.welsarex.epostapp.api;

import java.util.Objects;

/**
 * Immutable client credentials of the app, sent as Basic authorization to the token endpoints.
 */
public final class Credentials {
    private final String user;
    private final String password;
    private final String clientId;

    public Credentials(String user, String password, String clientId) {
        this.user = user;
        this.password = password;
        this.clientId = clientId;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        if (!(another instanceof Credentials)) return false;
        Credentials other = (Credentials) another;
        // Objects.equals treats two null fields as equal, so instances with the same fields
        // missing still match.
        return Objects.equals(user, other.user) && Objects.equals(password, other.password)
                && Objects.equals(clientId, other.clientId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(user, password, clientId);
    }
}
