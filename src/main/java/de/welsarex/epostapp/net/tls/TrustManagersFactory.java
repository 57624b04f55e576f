/*
 * Dagger factory that supplies the trust managers. It reads the key stores and a boolean flag from
 * its providers and passes them to TlsSupport.createTrustManagers, which wraps them in one
 * PinningTrustManager.
 */
package de.welsarex.epostapp.net.tls;

import java.security.KeyStore;

import javax.net.ssl.X509TrustManager;

public final class TrustManagersFactory implements dagger.internal.Factory<X509TrustManager[]> {
    private final javax.inject.Provider<KeyStore[]> keyStoresProvider;
    /**
     * Its value is passed on as ensureNoDebugging.
     */
    private final javax.inject.Provider<Boolean> verifyProvider;

    public TrustManagersFactory(javax.inject.Provider<KeyStore[]> keyStoresProvider,
                                javax.inject.Provider<Boolean> verifyProvider) {
        this.keyStoresProvider = keyStoresProvider;
        this.verifyProvider = verifyProvider;
    }

    @Override
    public X509TrustManager[] get() {
        return getTrustManagers();
    }

    public X509TrustManager[] getTrustManagers() {
        return provideTrustManagers(keyStoresProvider.get(), verifyProvider.get());
    }

    public static TrustManagersFactory create(javax.inject.Provider<KeyStore[]> keyStoresProvider,
                                              javax.inject.Provider<Boolean> verifyProvider) {
        return new TrustManagersFactory(keyStoresProvider, verifyProvider);
    }

    public static X509TrustManager[] provideTrustManagers(KeyStore[] keyStores, boolean ensureNoDebugging) {
        // This check cannot fail for the shown createTrustManagers, which always returns a new
        // array.
        return dagger.internal.Preconditions.checkNotNull(TlsSupport.createTrustManagers(keyStores, ensureNoDebugging),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
