/*
 * Runs a password login against the login manager and packs the outcome into a LoginResult. Blank
 * credentials are rejected without a network call. After a successful login the token fields are
 * copied from the response.
 */
package de.welsarex.epostapp.shared.business.login;

import de.welsarex.epostapp.auth.CredentialsHolder;
import de.welsarex.epostapp.auth.UserCredentials;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.ServiceResultFactory;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.rest.login.json.JsonAccessTokenResponse;
import de.welsarex.epostapp.shared.model.ExtendedModel;
import de.welsarex.epostapp.tools.SessionStore;

public class LoginHelper {
    LoginManager loginApi;
    SessionStore commonTools;

    @Deprecated
    public LoginResult login(CredentialsHolder credentialsHolder) {
        UserCredentials credentials = credentialsHolder.getCredentials();
        LoginResult result = new LoginResult();

        // When the name or password is empty, no request is sent. The result is disabled and
        // carries a locally built 400 "invalid_grant" response.
        if (credentials.getName().isEmpty() || credentials.getPassword().isEmpty()) {
            result.enabled = false;
            result.response = ServiceResultFactory.create(400, "invalid_grant", "", "");
        }
        else {
            ServiceResult response = loginApi.login(credentials.getName(), credentials.getPassword());
            result.enabled = response.success;
            result.response = response;

            // When the login fails, the token fields stay null and expiresIn stays 0. The caller
            // must check enabled before reading them.
            if (result.enabled) {
                // On success the holder gets a freshly built UserCredentials with the same name
                // and password that just worked.
                credentialsHolder.setCredentials(UserCredentials.builder().setName(credentials.getName()).setPassword(credentials.getPassword()).build());
                // This cast relies on a successful login response carrying a
                // JsonAccessTokenResponse in data.extra.
                JsonAccessTokenResponse tokenResponse = (JsonAccessTokenResponse) response.data.extra;
                result.accessToken = tokenResponse.getAccessToken();
                result.tokenType = tokenResponse.getToken_type();
                result.expiresIn = tokenResponse.getExpires_in();
                result.idLevel = tokenResponse.getIdLevel();
            }
        }

        return result;
    }

    /**
     * Carries the token details alongside the enabled flag and response inherited from
     * ExtendedModel.
     */
    @Deprecated
    public static class LoginResult extends ExtendedModel {
        public String accessToken;
        public String tokenType;
        public int expiresIn;
        public IdLevel idLevel;
    }
}
