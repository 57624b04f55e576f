/*
 * Dagger factory that supplies the CertificatePinningPolicy. It takes the policy from the injected
 * provider and returns it unchanged through HttpClientFactory.passThrough.
 */
package de.welsarex.epostapp.net.tls;

import de.welsarex.epostapp.security.CertificatePinningPolicy;

public final class CertificateSourceFactory implements dagger.internal.Factory {
    private final javax.inject.Provider<CertificatePinningPolicy> provider;

    public CertificateSourceFactory(javax.inject.Provider<CertificatePinningPolicy> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        return getCertificateSource();
    }

    public CertificatePinningPolicy getCertificateSource() {
        return provideCertificateSource(provider.get());
    }

    public static CertificateSourceFactory create(javax.inject.Provider<CertificatePinningPolicy> provider) {
        return new CertificateSourceFactory(provider);
    }

    public static CertificatePinningPolicy provideCertificateSource(CertificatePinningPolicy policy) {
        // checkNotNull throws a NullPointerException with this message if the provider yielded
        // null, so consumers never get a null policy from here.
        return dagger.internal.Preconditions.checkNotNull(HttpClientFactory.passThrough(policy), "Cannot return null from a non-@Nullable @Provides method");
    }
}
