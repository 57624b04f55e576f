package de.welsarex.epostapp.auth;

import java.io.IOException;

import de.welsarex.util.base.Validators;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Authenticator implementation for retrying rejected requests with the stored access token.
 * <ul>
 *     <li>No retry is made after three responses in a row or if no token is stored via {@link TokenStore}.</li>
 *     <li>If a {@link TokenRefresher} is set, the token is refreshed when it has expired or when the request already
 *     carried it.</li>
 *     <li>If refreshing yields no token, the token is removed from the store.</li>
 * </ul>
 */
public final class TokenAuthenticator implements Authenticator {

    private final TokenStore<String> credentialsStore;

    private TokenRefresher refresher;

    public TokenAuthenticator(final TokenStore<String> credentialsStore) {
        this(credentialsStore, null);
    }

    public TokenAuthenticator(final TokenStore<String> credentialsStore, final TokenRefresher refresher) {
        this.credentialsStore = credentialsStore;
        this.refresher = refresher;
    }

    public void setRefresher(final TokenRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public Request authenticate(final Route route, final Response response) throws IOException {
        // The count includes this response, so 3 means two earlier attempts already failed.
        // Returning null stops retrying.
        if (countPriorResponses(response) >= 3) {
            return null;
        }

        final Request request = response.request();
        TokenInfo tokenInfo = credentialsStore.load("de.welsarex.epostapp");
        final String requestAccessToken = request.header("x-epost-access-token");
        // A missing stored token ends retrying without touching the store.
        if (tokenInfo == null) {
            return null;
        }
        // && binds tighter than ||. Refresh when the token has expired, or when the request
        // already sent this token in the form AuthHeaderInterceptor writes, since resending it
        // would fail again.
        if (refresher != null && (tokenInfo.secondsUntilExpiry() == 0
                || Validators.allNotNull(requestAccessToken, tokenInfo) && Validators.equal(requestAccessToken, tokenInfo.toAuthorizationHeader()))) {
            tokenInfo = refresher.refresh(tokenInfo);
        }

        final Request.Builder builder = request.newBuilder();
        // When the refresher returns null, the stored token is dropped, but the rebuilt request is
        // still returned.
        if (tokenInfo != null) {
            builder.header("x-epost-access-token", tokenInfo.toAuthorizationHeader());
        } else {
            credentialsStore.remove("de.welsarex.epostapp");
        }
        return builder.build();

    }

    private int countPriorResponses(final Response response) {
        // Starts at 1 to count the given response, then adds one for each response reached through
        // priorResponse().
        int result = 1;
        Response priorResponse = response;
        while ((priorResponse = priorResponse.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
