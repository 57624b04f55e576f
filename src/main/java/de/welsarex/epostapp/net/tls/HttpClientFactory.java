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

import okhttp3.u;
import okhttp3.x;

public class HttpClientFactory {

    /**
     * Builds the client from optional parts: every null argument (and an empty interceptor set) is
     * skipped. The header interceptor is registered before the extra interceptors, which follow
     * the set's iteration order.
     */
    public static x createClient(boolean loggingEnabled,
                                           okhttp3.c cache,
                                           DefaultHeadersInterceptor headerInterceptor,
                                           okhttp3.b cookieJar,
                                           Set<u> interceptors,
                                           SSLSocketFactory sslSocketFactory,
                                           X509TrustManager[] trustManagers,
                                           CertificatePinningPolicy certificateSource) {
        // @formatter:off
        x.a_2 builder = new x.a_2()
                .a(60, TimeUnit.SECONDS)
                .b(10, TimeUnit.MINUTES)
                .c(10, TimeUnit.MINUTES);
        // @formatter:on

        if (cache != null) {
            builder.a(cache);
        }

        if (headerInterceptor != null) {
            builder.a(headerInterceptor);
        }

        if (cookieJar != null) {
            builder.a(cookieJar);
        }

        if (interceptors != null && !interceptors.isEmpty()) {
            for (u interceptor : interceptors) {
                builder.a(interceptor);
            }
        }

        if (sslSocketFactory != null) {
            // A socket factory without a trust manager is rejected. Only trustManagers[0] is used,
            // so in an array of two the second is ignored.
            if (trustManagers == null || trustManagers.length <= 0) {
                throw new IllegalArgumentException("Missing trust manager");
            }
            builder.a(sslSocketFactory, trustManagers[0]);
        }

        okhttp3.g certificatePinner = null;

        if (certificateSource != null) {
            // Pins come only from the policy's primary host. Each certificate gives one pin, and
            // an empty list builds a pinner with no pins.
            List<X509Certificate> certificates =
                    certificateSource.getPinnedCertificates(certificateSource.getPrimaryHost());

            List<String> pins = new ArrayList<>();
            for (X509Certificate certificate : certificates) {
                // pinFor returns an empty string when SHA-256 is unavailable, and that string is
                // added as it is.
                pins.add(PublicKeyPins.pinFor(certificate));
            }

            okhttp3.g.a_2 pinnerBuilder = new okhttp3.g.a_2();

            for (String pin : pins) {
                pinnerBuilder.a(certificateSource.getPrimaryHost(), pin);
            }
            certificatePinner = pinnerBuilder.a();
        }
        if (certificatePinner != null) {
            builder.a(certificatePinner);
        }

        if (loggingEnabled) {
            okhttp3.a.a_2 log = new okhttp3.a.a_2();
            log.a(okhttp3.a.a_2.a_3.BASIC);
            builder.a(log);
        }

        // The verifier gets the policy as given, including null when no policy was supplied.
        builder.a(new PinningHostnameVerifier(certificateSource));
        return builder.a();
    }

    /**
     * Returns the policy unchanged, null included.
     */
    public static CertificatePinningPolicy passThrough(CertificatePinningPolicy policy) {
        return policy;
    }

    /**
     * Returns null for every directory, so createClient never adds a cache from here.
     */
    public static okhttp3.c createCache(File cacheDir)
    {
        return null;
    }

}
