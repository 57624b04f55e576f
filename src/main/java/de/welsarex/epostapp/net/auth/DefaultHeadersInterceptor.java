package de.welsarex.epostapp.net.auth;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;

/**
 * Interceptor that adds headers to requests which do not already carry them.
 * */
public abstract class DefaultHeadersInterceptor implements u {

    /**
     * Called once per request. The result is iterated directly, so it must not be null.
     */
    protected abstract Set<Map.Entry<String, String>> headersFor(String uri);

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        Set<String> existingHeaders = request.c().b();
        aa.a_2 builder = request.e();

        // A default is added only if its key is absent from existingHeaders. Because that set is
        // not updated in the loop, a key returned twice is added twice.
        for (Map.Entry<String, String> entry : headersFor(request.b())) {
            if (!existingHeaders.contains(entry.getKey())) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        return chain.a(builder.a());
    }
}
