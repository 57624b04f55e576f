/*
 * Handles authentication through the injected ApiService and answers session-state questions from
 * values in tokenStore. login and refreshToken pass their response to handleResponse. A successful
 * AccessToken body becomes JsonAccessTokenResponse data, and a failed response goes through
 * ServiceResultFactory.fromResponse. A null response gives an empty error, and an IOException
 * gives code 0 with the message as detail. All fields are package-private and must be set, by a
 * subclass or the injectors, before use.
 */
package de.welsarex.epostapp.rest.login;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.auth.AccessToken;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.rest.RestClientBase;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.ServiceResultFactory;
import de.welsarex.epostapp.rest.login.json.JsonAccessTokenResponse;
import de.welsarex.epostapp.tools.SessionStore;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.auth.TokenScope;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class LoginManager {

    CrashReporter clock;
    ApiService service;
    AppPreferences tokenStore;
    SessionStore settings;
	RestClientBase clientConfig;

    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

	/**
	 * refreshToken, login, fetchToken and restoreToken share this object's lock, so on one
	 * instance only one of them runs at a time.
	 */
	public synchronized ServiceResult refreshToken(String currentAccessToken) {
		// A null token is rejected locally with code 0, before any request is made.
		if (currentAccessToken == null) {
			return ServiceResultFactory.create(0,
					"Refresh of token not possible!",
					"currentAccessToken must not be null!",
					"");
		}
		try {
            ApiResponse<AccessToken> response = service.authenticateWithToken(currentAccessToken);
			return handleResponse(response);
		} catch (IOException e) {
			return ServiceResultFactory.create(0, "", e.getMessage(), "");
		}
	}

	public synchronized ServiceResult login(String username, String password) {
		try {
            ApiResponse<AccessToken> response = service.authenticate(clientConfig.getAuthToken(), username, password);
					return handleResponse(response);
		} catch (IOException e) {
			return ServiceResultFactory.create(0, "", e.getMessage(), "");
		}
	}

	private synchronized ServiceResult fetchToken(String token) {
		try {
            return ServiceResultFactory.createWithData(null, service.logout(token).body, null, true);
        } catch (IOException e) {
			return ServiceResultFactory.create(0, "", e.getMessage(), "");
		}
	}

	@Deprecated
	private ServiceResult handleResponse(ApiResponse<AccessToken> response) {
		if (response != null) {
			if (response.isSuccessful()) {
                return ServiceResultFactory.createWithData(null, JsonAccessTokenResponse.from(response.getBody()), null, true);
			} else {
				return ServiceResultFactory.fromResponse(response);
			}
		} else
			return ServiceResultFactory.create(0, "", "", "");
	}

	public void saveToken(String token) {
       this.fetchToken(token);
	}

    /**
     * The stored token is passed on only when it is not empty.
     */
    private synchronized void restoreToken() {
        String accessToken = (String) tokenStore.accessToken.get();
        if (StringUtils.isNotEmpty(accessToken)) {
            saveToken(accessToken);
        }
    }

    public boolean isTokenValid() {
        return isValidAt(new Date());
    }

    public boolean isValidAt(Date when) {
        Date expiry = (Date) tokenStore.accessTokenRefreshNeeded.get();
        // Because the comparison uses <=, the expiry instant itself still counts as valid: with an
        // expiry of 1000 ms, a time of 1000 gives true and 1001 gives false. The stored value must
        // be a non-null Date.
        return when.getTime() <= expiry.getTime();
    }

    public boolean hasToken() {
		// The stored accessToken must be a non-null String; an empty string counts as having no
		// token.
		return !((String) tokenStore.accessToken.get()).isEmpty();
	}

	/**
	 * Requires a stored token and isTokenValid() returning true.
	 */
	public boolean isLoggedIn() {
		return hasToken() && isTokenValid();
	}

	public boolean isExpiryUnset() {
		// A stored refresh time equal to Date(0) marks an expiry that was never set. For such a
		// token this returns true, while isTokenValid returns false for any present date.
		return hasToken() && ((Date) tokenStore.accessTokenRefreshNeeded.get()).equals(new Date(0));
	}

	/**
	 * A stored session without a known expiry works from local data until the next login.
	 */
	public boolean isOfflineMode() {
		return isExpiryUnset();
	}

	public boolean hasClientCredentials() {
		// Both username and password must be non-empty; if either is empty, the result is false.
		return !((String) tokenStore.username.get()).isEmpty() && !((String) tokenStore.password.get()).isEmpty();
	}

	public void refresh() {
        // The stored token is handed to saveToken before clearSession runs; in AppLoginManager
        // that hand-off runs on a background task.
        restoreToken();
        settings.clearSession();
	}

	public boolean parseError(TokenScope missingScope) {
		return service.hasPermission(missingScope);
	}
}
