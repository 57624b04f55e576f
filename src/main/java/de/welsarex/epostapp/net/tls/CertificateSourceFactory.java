package de.welsarex.epostapp.net.tls;

import de.welsarex.epostapp.security.CertificatePinningPolicy;

/**
 * Provides the pinning policy from the injected provider, passed through
 * HttpClientFactory.passThrough unchanged.
 */
public final class CertificateSourceFactory implements dagger.a.c {
    private final javax.a.a_2<CertificatePinningPolicy> provider;

    public CertificateSourceFactory(javax.a.a_2<CertificatePinningPolicy> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        return getCertificateSource();
    }

    public CertificatePinningPolicy getCertificateSource() {
        return provideCertificateSource(provider.get());
    }

    public static CertificateSourceFactory create(javax.a.a_2<CertificatePinningPolicy> provider) {
        return new CertificateSourceFactory(provider);
    }

    public static CertificatePinningPolicy provideCertificateSource(CertificatePinningPolicy policy) {
        return dagger.a.f.a(HttpClientFactory.passThrough(policy), "Cannot return null from a non-@Nullable @Provides method");
    }
}
