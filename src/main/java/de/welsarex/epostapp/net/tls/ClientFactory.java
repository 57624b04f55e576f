/*
 * Dagger factory that assembles the app's OkHttpClient. It holds one provider per input and, on
 * every get(), resolves all of them and passes the values to HttpClientFactory.createClient, which
 * does the actual configuration. Nothing is cached here, so each call queries every provider again
 * and builds a fresh client. The returned client is checked for null before it is handed out.
 */
package de.welsarex.epostapp.net.tls;

import de.welsarex.epostapp.security.CertificatePinningPolicy;
import de.welsarex.epostapp.net.auth.DefaultHeadersInterceptor;

import java.util.Set;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ClientFactory implements dagger.internal.Factory {
    private final javax.inject.Provider<Boolean> loggingEnabled;

    private final javax.inject.Provider<okhttp3.Cache> cache;
    private final javax.inject.Provider<DefaultHeadersInterceptor> headerInterceptor;

    /**
     * This provider supplies an okhttp3 Authenticator, which createClient installs as the client's
     * authenticator.
     */
    private final javax.inject.Provider<okhttp3.Authenticator> cookieJar;

    /**
     * Extra interceptors, which createClient adds after the header interceptor in the set's
     * iteration order.
     */
    private final javax.inject.Provider<Set<Interceptor>> interceptors;

    private final javax.inject.Provider<SSLSocketFactory> sslSocketFactory;

    /**
     * Only the first element is used, paired with the socket factory. With a non-null socket
     * factory, a null or empty array makes createClient throw IllegalArgumentException.
     */
    private final javax.inject.Provider<X509TrustManager[]> trustManagers;

    private final javax.inject.Provider<CertificatePinningPolicy> certificateSource;

    public ClientFactory(javax.inject.Provider<Boolean> loggingEnabled,
                         javax.inject.Provider<okhttp3.Cache> cache,
                         javax.inject.Provider<DefaultHeadersInterceptor> headerInterceptor,
                         javax.inject.Provider<okhttp3.Authenticator> cookieJar,
                         javax.inject.Provider<Set<Interceptor>> interceptors,
                         javax.inject.Provider<SSLSocketFactory> sslSocketFactory,
                         javax.inject.Provider<X509TrustManager[]> trustManagers,
                         javax.inject.Provider<CertificatePinningPolicy> certificateSource) {
        this.loggingEnabled = loggingEnabled;
        this.cache = cache;
        this.headerInterceptor = headerInterceptor;
        this.cookieJar = cookieJar;
        this.interceptors = interceptors;
        this.sslSocketFactory = sslSocketFactory;
        this.trustManagers = trustManagers;
        this.certificateSource = certificateSource;
    }

    @Override
    public Object get() {
        return getClient();
    }

    /**
     * Providers are resolved in argument order, and an exception from any of them, or from
     * createClient, reaches the caller.
     */
    public OkHttpClient getClient() {
        return provideClient(
                loggingEnabled.get(),
                cache.get(),
                headerInterceptor.get(),
                cookieJar.get(), interceptors.get(),
                sslSocketFactory.get(),
                trustManagers.get(),
                certificateSource.get());
    }

    public static ClientFactory create(javax.inject.Provider<Boolean> loggingEnabled,
                                       javax.inject.Provider<okhttp3.Cache> cache,
                                       javax.inject.Provider<DefaultHeadersInterceptor> headerInterceptor,
                                       javax.inject.Provider<okhttp3.Authenticator> cookieJar,
                                       javax.inject.Provider<Set<Interceptor>> interceptors,
                                       javax.inject.Provider<SSLSocketFactory> sslSocketFactory,
                                       javax.inject.Provider<X509TrustManager[]> trustManagers,
                                       javax.inject.Provider<CertificatePinningPolicy> certificateSource) {
        return new ClientFactory(
                loggingEnabled, cache, headerInterceptor, cookieJar, interceptors, sslSocketFactory, trustManagers, certificateSource);
    }

    /**
     * Static entry point that needs no factory instance. The null check cannot trip for the shown
     * createClient, which always returns builder.build().
     */
    public static OkHttpClient provideClient(
            boolean loggingEnabled,
            okhttp3.Cache cache,
            DefaultHeadersInterceptor headerInterceptor,
            okhttp3.Authenticator cookieJar,
            Set<Interceptor> interceptors,
            SSLSocketFactory sslSocketFactory,
            X509TrustManager[] trustManagers,
            CertificatePinningPolicy certificateSource) {
        return dagger.internal.Preconditions.checkNotNull(HttpClientFactory.createClient(loggingEnabled,
                cache, headerInterceptor, cookieJar, interceptors, sslSocketFactory, trustManagers, certificateSource),
        "Cannot return null from a non-@Nullable @Provides method");
    }
}
