package de.welsarex.epostapp.auth;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;

public final class AuthHeaderInterceptor implements u {

    private final TokenStore<String> tokenStore;

    public AuthHeaderInterceptor(final TokenStore<String> tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public ac a(final u.a_2 chain) throws IOException {
        final aa request = chain.a();
        if (!request.b("Authorization").isEmpty() || !request.b("x-epost-access-token").isEmpty()) {
            // leave requests that already carry an auth header unchanged
            return chain.a(request);
        }
        final aa.a_2 builder = request.e();
        // Without a stored token, the request proceeds with no auth header.
        final TokenInfo tokenInfo = tokenStore.load("de.welsarex.epostapp");
        if (tokenInfo != null) {
            // Writes the full "Bearer <token>" form, which TokenAuthenticator compares against to
            // detect a rejected token.
            builder.a("x-epost-access-token", tokenInfo.toAuthorizationHeader());
        }
        return chain.a(builder.a());
    }

}
