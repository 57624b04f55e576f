/*
 * Holds an OAuth token reply for Jackson. Jackson fills every field from a reply, including the
 * error fields. The from method copies only the token data from an AccessToken, so on that path
 * the error fields stay null and are set only through the setters.
 */
package de.welsarex.epostapp.rest.login.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.auth.AccessToken;

/**
 * OAuth token reply: the token data on success, the error fields on failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonAccessTokenResponse {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("token_type")
    private String token_type;

    /**
     * This is a primitive int, so a reply without expires_in leaves 0 rather than null.
     */
    @JsonProperty("expires_in")
    private int expires_in;

    @JsonProperty("id_level")
    private IdLevel idLevel;

    @JsonProperty("error")
    private String error;

    @JsonProperty("error_description")
    private String error_description;

    @JsonProperty("error_uri")
    private String error_uri;

    public JsonAccessTokenResponse() {
    }

    /**
     * A null token still gives a new instance, not null: its strings stay null, expires_in is 0
     * and idLevel is null.
     */
    public static JsonAccessTokenResponse from(AccessToken token) {
        JsonAccessTokenResponse response = new JsonAccessTokenResponse();
        if (token != null) {
            response.accessToken = token.getAccessToken();
            response.token_type = token.getTokenType();
            response.expires_in = token.getExpiresIn();
            // The id level arrives from the token as a string and is turned into the enum by
            // IdLevel.fromString.
            response.idLevel = IdLevel.fromString(token.getIdLevel());
        }
        return response;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken_type() {
        return token_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    /**
     * Null when the reply has no known id level.
     */
    public IdLevel getIdLevel() {
        return idLevel;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setError_uri(String error_uri) {
        this.error_uri = error_uri;
    }
}
