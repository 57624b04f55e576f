/*
 * Calls TokenAuthenticator.authenticate with hand-built 401 responses. It uses a one-slot
 * TokenStore backed by the stored field and a refresh function that records the token it receives
 * and returns answer. A 401 for the stored token triggers one refresh. A 401 for another token
 * retries with the stored token if that token is still valid, and refreshes if it has expired.
 * Three chained 401s give no retry. A refresh that returns null drops the stored token, and after
 * that no retry is made.
 */
package de.welsarex.epostapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

/** When a 401 leads to a refresh, to a retry with the stored token, or to no retry at all. */
public class TokenAuthenticatorTest {
    /**
     * Ten minutes of validity keeps both tokens unexpired for the length of a test.
     */
    private TokenInfo stored = token("old", 600_000);
    /**
     * Collects the access token passed to each refresh, so tests can count refreshes and see which
     * token was refreshed.
     */
    private final List<String> refreshed = new ArrayList<>();
    private TokenInfo answer = token("new", 600_000);

    /**
     * Ignores the key and keeps one token in the field, so tests can swap or check it directly.
     */
    private final TokenStore<String> store = new TokenStore<String>() {
        public void save(String key, TokenInfo token) { stored = token; }
        public TokenInfo load(String key) { return stored; }
        public void remove(String key) { stored = null; }
    };

    private final TokenAuthenticator authenticator = new TokenAuthenticator(store, tokenInfo -> {
        refreshed.add(tokenInfo.getAccessToken());
        return answer;
    });

    private static TokenInfo token(String value, long millisLeft) {
        return TokenInfo.builder().setAccessToken(value).setType(TokenType.BEARER).setIdLevel(AccountLevel.PREMIUM)
                .setExpireDate(new Date(System.currentTimeMillis() + millisLeft)).build();
    }

    private static Response unauthorized(String sentToken, Response prior) {
        // Tests send "Bearer old" while the store holds the bare value "old", and the
        // authenticator treats the two as the same token.
        Request request = new Request.Builder().url("http://localhost:9997/folders").header("x-epost-access-token", sentToken).build();
        // priorResponse links earlier answers; the chain length is what limits the retries.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").priorResponse(prior).build();
    }

    @Test
    public void aRejectedCurrentTokenIsRefreshedOnceAndRetriedWithTheNewOne() throws Exception {
        Request retry = authenticator.authenticate(null, unauthorized("Bearer old", null));
        assertEquals("Bearer new", retry.header("x-epost-access-token"));
        // Only one refresh ran, and it was given the rejected token.
        assertEquals(List.of("old"), refreshed);
    }

    @Test
    public void aTokenReplacedMeanwhileIsRetriedWithoutRefreshButAnExpiredOneIsRefreshed() throws Exception {
        // "older" differs from the stored "old", which is still valid, so the request is retried
        // with the stored token and no refresh runs.
        assertEquals("Bearer old", authenticator.authenticate(null, unauthorized("Bearer older", null)).header("x-epost-access-token"));
        // Expired one second ago.
        stored = token("old", -1000);
        // The same request now leads to a refresh, because the stored token has expired.
        assertEquals("Bearer new", authenticator.authenticate(null, unauthorized("Bearer older", null)).header("x-epost-access-token"));
        // A single entry across both calls confirms that the first retry did not refresh.
        assertEquals(List.of("old"), refreshed);
    }

    @Test
    public void noRetryWithoutStoredTokenOrAfterThreeAnswersAndAFailedRefreshDropsTheToken() throws Exception {
        // Three 401s chained through priorResponse; the authenticator gives up and returns null.
        Response third = unauthorized("Bearer old", unauthorized("Bearer old", unauthorized("Bearer old", null)));
        assertNull(authenticator.authenticate(null, third));
        // From here on the refresh returns null, which counts as a failed refresh.
        answer = null;
        authenticator.authenticate(null, unauthorized("Bearer old", null));
        // The failed refresh removed the token from the store.
        assertNull(stored);
        // With nothing stored, no retry request is built.
        assertNull(authenticator.authenticate(null, unauthorized("Bearer old", null)));
    }
}
