package de.welsarex.epostapp.net.tls;

import de.welsarex.epostapp.security.CertificatePinningPolicy;
import de.welsarex.epostapp.net.auth.DefaultHeadersInterceptor;

import java.util.Set;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.u;
import okhttp3.x;

/**
 * Each get() reads all eight providers again and builds a new client. Nothing is cached in this
 * class.
 */
public final class ClientFactory implements dagger.a.c {
    private final javax.a.a_2<Boolean> loggingEnabled;

    private final javax.a.a_2<okhttp3.c> cache;
    private final javax.a.a_2<DefaultHeadersInterceptor> headerInterceptor;

    private final javax.a.a_2<okhttp3.b> cookieJar;

    private final javax.a.a_2<Set<u>> interceptors;

    private final javax.a.a_2<SSLSocketFactory> sslSocketFactory;

    private final javax.a.a_2<X509TrustManager[]> trustManagers;

    private final javax.a.a_2<CertificatePinningPolicy> certificateSource;

    public ClientFactory(javax.a.a_2<Boolean> loggingEnabled,
                         javax.a.a_2<okhttp3.c> cache,
                         javax.a.a_2<DefaultHeadersInterceptor> headerInterceptor,
                         javax.a.a_2<okhttp3.b> cookieJar,
                         javax.a.a_2<Set<u>> interceptors,
                         javax.a.a_2<SSLSocketFactory> sslSocketFactory,
                         javax.a.a_2<X509TrustManager[]> trustManagers,
                         javax.a.a_2<CertificatePinningPolicy> certificateSource) {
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
     * The argument order must match provideClient and HttpClientFactory.createClient, because
     * several parameters could be swapped without a type error. The Boolean is unboxed, so a null
     * from loggingEnabled throws NullPointerException.
     */
    public x getClient() {
        return provideClient(
                loggingEnabled.get(),
                cache.get(),
                headerInterceptor.get(),
                cookieJar.get(), interceptors.get(),
                sslSocketFactory.get(),
                trustManagers.get(),
                certificateSource.get());
    }

    /**
     * Takes the same providers, in the same order, as the constructor.
     */
    public static ClientFactory create(javax.a.a_2<Boolean> loggingEnabled,
                                       javax.a.a_2<okhttp3.c> cache,
                                       javax.a.a_2<DefaultHeadersInterceptor> headerInterceptor,
                                       javax.a.a_2<okhttp3.b> cookieJar,
                                       javax.a.a_2<Set<u>> interceptors,
                                       javax.a.a_2<SSLSocketFactory> sslSocketFactory,
                                       javax.a.a_2<X509TrustManager[]> trustManagers,
                                       javax.a.a_2<CertificatePinningPolicy> certificateSource) {
        return new ClientFactory(
                loggingEnabled, cache, headerInterceptor, cookieJar, interceptors, sslSocketFactory, trustManagers, certificateSource);
    }

    public static x provideClient(
            boolean loggingEnabled,
            okhttp3.c cache,
            DefaultHeadersInterceptor headerInterceptor,
            okhttp3.b cookieJar,
            Set<u> interceptors,
            SSLSocketFactory sslSocketFactory,
            X509TrustManager[] trustManagers,
            CertificatePinningPolicy certificateSource) {
        return dagger.a.f.a(HttpClientFactory.createClient(loggingEnabled,
                cache, headerInterceptor, cookieJar, interceptors, sslSocketFactory, trustManagers, certificateSource),
        "Cannot return null from a non-@Nullable @Provides method");
    }
}
