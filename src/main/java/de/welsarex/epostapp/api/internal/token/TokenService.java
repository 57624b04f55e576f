/*
 * Builds OAuth2 form parameters with TokenRequestBuilder and sends them through TokenApi
 * synchronously. The Authorization header value is read from Credentials on every call. Password
 * and refresh grants both go to requestTokens, and logout posts the access token to the revoke
 * endpoint. Responses come back raw, and transport failures throw IOException.
 */
package de.welsarex.epostapp.api.internal.token;

import de.welsarex.epostapp.api.auth.AccessToken;
import de.welsarex.epostapp.api.auth.TokenRequestBuilder;
import de.welsarex.epostapp.net.auth.Credentials;

import java.io.IOException;
import java.util.Map;

import retrofit2.Response;

public class TokenService {

	private final TokenApi api;
	private final Credentials tokenStore;

	public TokenService(TokenApi api, Credentials tokenStore) {
		this.api = api;
		this.tokenStore = tokenStore;
	}

	/**
	 * Because the header value is fetched per request, a change to the stored credentials applies
	 * from the next call.
	 */
	public Response<AccessToken> requestPasswordToken(String userName, String password, String scope) throws IOException {
		// @formatter:off
		Map<String, String> params = new TokenRequestBuilder()
				.beginGrant(TokenRequestBuilder.GrantType.PASSWORD)
				.withUsername(userName)
				.withPassword(password)
				.withScope(scope)
				.getParams();
		// @formatter:on
		return api.requestTokens(tokenStore.authorizationValue(), params).execute();
	}

	public Response<String> logout(String accessToken) throws IOException {
		return api.revokeToken(tokenStore.authorizationValue(), accessToken).execute();
	}

	public Response<AccessToken> refreshToken(String refreshToken) throws IOException {
		// Same builder chain as the password grant, but with the refresh grant and only the
		// refresh token as its value.
		Map<String, String> params = new TokenRequestBuilder().beginGrant(TokenRequestBuilder.GrantType.REFRESH).withRefreshToken(refreshToken).getParams();
		return api.requestTokens(tokenStore.authorizationValue(), params).execute();
	}
}
