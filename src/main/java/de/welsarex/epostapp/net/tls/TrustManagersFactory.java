package de.welsarex.epostapp.net.tls;

import java.security.KeyStore;

import javax.net.ssl.X509TrustManager;

/**
 * This factory is typed on X509TrustManager[], so get() returns the array without a cast.
 */
public final class TrustManagersFactory implements dagger.a.c<X509TrustManager[]> {
    private final javax.a.a_2<KeyStore[]> keyStoresProvider;
    private final javax.a.a_2<Boolean> verifyProvider;

    public TrustManagersFactory(javax.a.a_2<KeyStore[]> keyStoresProvider,
                                javax.a.a_2<Boolean> verifyProvider) {
        this.keyStoresProvider = keyStoresProvider;
        this.verifyProvider = verifyProvider;
    }

    @Override
    public X509TrustManager[] get() {
        return getTrustManagers();
    }

    public X509TrustManager[] getTrustManagers() {
        // The Boolean is unboxed, so a null from verifyProvider throws NullPointerException. Its
        // value becomes ensureNoDebugging.
        return provideTrustManagers(keyStoresProvider.get(), verifyProvider.get());
    }

    public static TrustManagersFactory create(javax.a.a_2<KeyStore[]> keyStoresProvider,
                                              javax.a.a_2<Boolean> verifyProvider) {
        return new TrustManagersFactory(keyStoresProvider, verifyProvider);
    }

    /**
     * The array always holds exactly one manager, so createClient's missing-trust-manager check
     * passes.
     */
    public static X509TrustManager[] provideTrustManagers(KeyStore[] keyStores, boolean ensureNoDebugging) {
        return dagger.a.f.a(TlsSupport.createTrustManagers(keyStores, ensureNoDebugging),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
