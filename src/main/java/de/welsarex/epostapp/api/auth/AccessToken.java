/*
 * Gson model of an OAuth-style token response, mapping snake_case JSON keys such as access_token
 * and expires_in onto final fields with plain getters. The constructor sets every field except the
 * refresh token, which only deserialization fills.
 */
package de.welsarex.epostapp.api.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Holds and initializes the access token model and its properties.
 *
 */
public final class AccessToken {

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("token_type")
    private final String tokenType;

    @SerializedName("expires_in")
    private final int expiresIn;

    @SerializedName("id_level")
    private final String idLevel;

    @SerializedName("scope")
    private final List<String> scopes;

    /**
     * Not final and not set by the constructor, so a constructed token returns null here unless
     * Gson fills it from refresh_token.
     */
    @SerializedName("refresh_token")
    private String refreshToken;

    public AccessToken(final String accessToken, final String tokenType, final int expiresIn, final String idLevel, final List<String> scopes) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.idLevel = idLevel;
        this.scopes = scopes;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getIdLevel() {
        return idLevel;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Falls back to an empty list when the scope key was absent, so callers can iterate without a
     * null check.
     */
    public List<String> getScopes() {
        return scopes != null ? scopes : Collections.<String>emptyList();
    }
}
