package de.welsarex.epostapp.auth;

import java.io.IOException;

import de.welsarex.util.base.Validators;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ae;

/**
 * Authenticator implementation for retrying rejected requests with the stored access token.
 * <ul>
 *     <li>No retry is made after three responses in a row or if no token is stored via {@link TokenStore}.</li>
 *     <li>If a {@link TokenRefresher} is set, the token is refreshed when it has expired or when the request already
 *     carried it.</li>
 *     <li>If refreshing yields no token, the token is removed from the store.</li>
 * </ul>
 */
public final class TokenAuthenticator implements okhttp3.b {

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
    public aa a(final ae route, final ac response) throws IOException {
        // The count includes this response, so 3 means two earlier attempts already failed.
        // Returning null stops retrying.
        if (countPriorResponses(response) >= 3) {
            return null;
        }

        final aa request = response.a();
        TokenInfo tokenInfo = credentialsStore.load("de.welsarex.epostapp");
        final String requestAccessToken = request.a("x-epost-access-token");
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

        final aa.a_2 builder = request.e();
        // When the refresher returns null, the stored token is dropped, but the rebuilt request is
        // still returned.
        if (tokenInfo != null) {
            builder.a("x-epost-access-token", tokenInfo.getAccessToken());
        } else {
            credentialsStore.remove("de.welsarex.epostapp");
        }
        return builder.a();

    }

    private int countPriorResponses(final ac response) {
        // Starts at 1 to count the given response, then adds one for each response reached through
        // i().
        int result = 1;
        ac priorResponse = response;
        while ((priorResponse = priorResponse.i()) != null) {
            result++;
        }
        return result;
    }
}
