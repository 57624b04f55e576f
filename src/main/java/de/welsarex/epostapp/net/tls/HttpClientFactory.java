/*
 * Builds and configures the OkHttpClient from the injected parts. createClient sets fixed timeouts
 * of 60 seconds to connect and 10 minutes each to read and write. It then adds each optional piece
 * only when it is present: cache, authenticator, interceptors, TLS socket factory with its trust
 * manager, and public-key pins for the policy's primary host. Interceptor order matters: the
 * header interceptor runs first, the injected set next and the logging interceptor last, so the
 * logs show the headers the others added.
 */
package de.welsarex.epostapp.net.tls;

import de.welsarex.epostapp.security.CertificatePinningPolicy;
import de.welsarex.epostapp.security.PinningHostnameVerifier;
import de.welsarex.epostapp.net.auth.DefaultHeadersInterceptor;
import de.welsarex.epostapp.net.pinning.PublicKeyPins;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientFactory {

    public static OkHttpClient createClient(boolean loggingEnabled,
                                           okhttp3.Cache cache,
                                           DefaultHeadersInterceptor headerInterceptor,
                                           okhttp3.Authenticator cookieJar,
                                           Set<Interceptor> interceptors,
                                           SSLSocketFactory sslSocketFactory,
                                           X509TrustManager[] trustManagers,
                                           CertificatePinningPolicy certificateSource) {
        // @formatter:off
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES);
        // @formatter:on

        if (cache != null) {
            builder.cache(cache);
        }

        if (headerInterceptor != null) {
            builder.addInterceptor(headerInterceptor);
        }

        if (cookieJar != null) {
            builder.authenticator(cookieJar);
        }

        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        if (sslSocketFactory != null) {
            // A socket factory without at least one trust manager is rejected, because OkHttp
            // takes the trust manager alongside it. Only trustManagers[0] is passed on.
            if (trustManagers == null || trustManagers.length <= 0) {
                throw new IllegalArgumentException("Missing trust manager");
            }
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0]);
        }

        okhttp3.CertificatePinner certificatePinner = null;

        if (certificateSource != null) {
            // Pins are collected for the primary host only, so no other host gets pins from here.
            List<X509Certificate> certificates =
                    certificateSource.getPinnedCertificates(certificateSource.getPrimaryHost());

            List<String> pins = new ArrayList<>();
            // Each certificate becomes a "sha256/" plus Base64 public-key-hash pin. An empty
            // certificate list still yields a pinner, with no pins, and it is installed.
            for (X509Certificate certificate : certificates) {
                pins.add(PublicKeyPins.pinFor(certificate));
            }

            okhttp3.CertificatePinner.Builder pinnerBuilder = new okhttp3.CertificatePinner.Builder();

            for (String pin : pins) {
                pinnerBuilder.add(certificateSource.getPrimaryHost(), pin);
            }
            certificatePinner = pinnerBuilder.build();
        }
        if (certificatePinner != null) {
            builder.certificatePinner(certificatePinner);
        }

        if (loggingEnabled) {
            okhttp3.logging.HttpLoggingInterceptor log = new okhttp3.logging.HttpLoggingInterceptor();
            log.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(log);
        }

        // This hostname verifier is installed in every case, including when certificateSource is
        // null.
        builder.hostnameVerifier(new PinningHostnameVerifier(certificateSource));
        return builder.build();
    }

    public static CertificatePinningPolicy passThrough(CertificatePinningPolicy policy) {
        return policy;
    }

    /**
     * Ignores cacheDir and always returns null.
     */
    public static okhttp3.Cache createCache(File cacheDir)
    {
        return null;
    }

}
