/*
 * Produces an access token by refreshing the stored refresh token or by falling back to a full
 * login. When loginApi reports an unset expiry, it logs in with credentials read from the
 * preferences. Otherwise it tries a refresh first. A success, or a failure that isRetryable
 * accepts, is returned as is. Any other refresh failure triggers the credential login. An empty
 * refresh token gives a disabled result. Only a successful refresh is written to the session store
 * by this class.
 */
package de.welsarex.epostapp.shared.business.login;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.rest.login.json.JsonAccessTokenResponse;
import de.welsarex.epostapp.shared.model.ExtendedModel;
import de.welsarex.epostapp.storage.CredentialsStorage;
import de.welsarex.epostapp.tools.SessionStore;
import de.welsarex.preferences.util.StringUtils;

public class TokenResolver {
    LoginManager loginApi;
    AppPreferences preferences;
    SessionStore commonTools;
    LoginHelper loginHelper;

    @Deprecated
    public TokenResult resolveToken() {
        TokenResult result = new TokenResult();

        // With no expiry set there is nothing to refresh, so the refresh token is never read on
        // this path.
        if (loginApi.isExpiryUnset()) {
            LoginHelper.LoginResult loginResult = loginHelper.login(new CredentialsStorage(preferences));
            result.response = loginResult.response;
            result.enabled = loginResult.enabled;
            result.accessToken = loginResult.accessToken;
            result.tokenType = loginResult.tokenType;
            result.expiresIn = loginResult.expiresIn;
            result.idLevel = loginResult.idLevel;
        }
        else {
            // The refresh token that the token reply gave, stored beside the access token.
            String refreshToken = preferences.refreshToken.get();

            // StringUtils.isEmpty treats both null and "" as empty, so either one leads to the
            // disabled branch below.
            if (!StringUtils.isEmpty(refreshToken)) {
                ServiceResult response = loginApi.refreshToken(refreshToken);

                // A failure with 404, 408, or code 0 plus "invalid_niveau" is returned as a
                // disabled result with null token fields. No login is attempted in that case.
                if (response.success || isRetryable(response.error)) {
                    result.enabled = response.success;
                    result.response = response;

                    if (response.success) {
                        JsonAccessTokenResponse tokenResponse = (JsonAccessTokenResponse) response.data.extra;
                        result.accessToken = tokenResponse.getAccessToken();
                        result.tokenType = tokenResponse.getToken_type();
                        result.expiresIn = tokenResponse.getExpires_in();
                        result.idLevel = tokenResponse.getIdLevel();
                        // Only this path persists the new session. The login fallbacks return the
                        // tokens in the result without calling storeToken.
                        storeToken(tokenResponse);
                    }
                }
                else {
                    // Refresh failed for another reason: fall back to a login with the stored credentials
                    LoginHelper.LoginResult loginResult = loginHelper.login(new CredentialsStorage(preferences));
                    result.response = loginResult.response;
                    result.enabled = loginResult.enabled;
                    result.accessToken = loginResult.accessToken;
                    result.tokenType = loginResult.tokenType;
                    result.expiresIn = loginResult.expiresIn;
                    result.idLevel = loginResult.idLevel;
                }
            }
            else {
                result.enabled = false;
                // The disabled result carries code 0 with empty text, so isRetryable would return
                // false for it.
                result.response = new ServiceResult(new ResponseData(0, "", "", ""));
            }
        }

        return result;
    }

    /**
     * Returns true for code 404, for code 408, or for code 0 together with text "invalid_niveau";
     * && binds tighter than ||. For example, code 0 with text "timeout" gives false, so the caller
     * falls back to a login.
     */
    boolean isRetryable(ResponseData responseData) {
        int code = responseData.code;
        String text = responseData.text;
        return code == 404 || code == 408 || code == 0 && text.equals("invalid_niveau");
    }

    /**
     * Hands the four token fields to the session store in one call.
     */
    void storeToken(JsonAccessTokenResponse tokenResponse) {
        String accessToken = tokenResponse.getAccessToken();
        String tokenType = tokenResponse.getToken_type();
        int expiresIn = tokenResponse.getExpires_in();
        IdLevel idLevel = tokenResponse.getIdLevel();

        commonTools.storeSession(accessToken, tokenType, expiresIn, idLevel);
    }

    /**
     * Has the same token fields as LoginHelper.LoginResult, so resolveToken can copy a login
     * outcome field by field.
     */
    @Deprecated
    public static class TokenResult extends ExtendedModel {
        public String accessToken;
        public String tokenType;
        public int expiresIn;
        public IdLevel idLevel;
    }
}
