package de.welsarex.epostapp.auth;

/**
 * Holder for {@link UserCredentials}.
 */
public interface CredentialsHolder {

    /**
     * Gets the current {@link UserCredentials}.
     */
    UserCredentials getCredentials();

    /**
     * Stores the given {@link UserCredentials}.
     */
    void setCredentials(final UserCredentials userCredentials);

}
