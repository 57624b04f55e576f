/*
 * Attaches the stored access token to outgoing OkHttp requests. A request that already has an
 * Authorization or x-epost-access-token header is passed on untouched. Otherwise the token saved
 * under the fixed key de.welsarex.epostapp is loaded and written into x-epost-access-token as the
 * header value, for example "Bearer abc123".
 */
package de.welsarex.epostapp.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthHeaderInterceptor implements Interceptor {

    private final TokenStore<String> tokenStore;

    public AuthHeaderInterceptor(final TokenStore<String> tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        if (!request.headers("Authorization").isEmpty() || !request.headers("x-epost-access-token").isEmpty()) {
            // leave requests that already carry an auth header unchanged
            return chain.proceed(request);
        }
        final Request.Builder builder = request.newBuilder();
        // If the store has no token, the rebuilt request goes out with no auth header at all.
        final TokenInfo tokenInfo = tokenStore.load("de.welsarex.epostapp");
        if (tokenInfo != null) {
            // header() replaces any existing value of that name rather than adding a second one.
            builder.header("x-epost-access-token", tokenInfo.toAuthorizationHeader());
        }
        return chain.proceed(builder.build());
    }

}
