/*
 * Adds default headers to each outgoing OkHttp request. Subclasses supply the headers, and any
 * header the request already carries is left as it is.
 */
package de.welsarex.epostapp.net.auth;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that adds headers to requests which do not already carry them.
 * */
public abstract class DefaultHeadersInterceptor implements Interceptor {

    protected abstract Set<Map.Entry<String, String>> headersFor(String uri);

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Set<String> existingHeaders = request.headers().names();
        Request.Builder builder = request.newBuilder();

        // headersFor is called with the request's method name, such as "GET". A header is set only
        // if its name is absent, so headers already on the request win.
        for (Map.Entry<String, String> entry : headersFor(request.method())) {
            if (!existingHeaders.contains(entry.getKey())) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
