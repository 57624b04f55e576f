/*
 * Stores a user's name and password in the app preferences and reads them back as UserCredentials,
 * failing when either value is absent.
 */
package de.welsarex.epostapp.storage;

import de.welsarex.epostapp.auth.CredentialsHolder;
import de.welsarex.epostapp.auth.UserCredentials;
import de.welsarex.epostapp.common.setup.AppPreferences;

public final class CredentialsStorage implements CredentialsHolder {

    private final AppPreferences preferences;

    public CredentialsStorage(AppPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void setCredentials(UserCredentials credentials) {

        // credentials must not be null, since both getters are called on it directly.
        preferences.username.put(credentials.getName());
        preferences.password.put(credentials.getPassword());
    }

    /**
     * Read a user's credentials.
     *
     * @throws IllegalStateException if setCredentials() has not been called previously
     */
    @Override
    public UserCredentials getCredentials() {

        String username = preferences.username.get();
        String password = preferences.password.get();
        // Empty strings pass this check; only a null username or password is rejected.
        if (username == null || password == null) {
            throw new IllegalStateException("Expecting user credentials to be saved "
                    + "in preferences before reading it.");
        }
        return UserCredentials.builder()
                .setName(username)
                .setPassword(password)
                .build();
    }
}
