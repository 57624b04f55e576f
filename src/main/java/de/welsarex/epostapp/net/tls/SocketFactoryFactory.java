/*
 * Dagger factory that supplies the SSLSocketFactory that TlsSupport builds from the provided trust
 * managers. Unlike the other factories here, it does not null-check the result. A null from a
 * failed TLS setup therefore reaches createClient, which then skips setting a socket factory.
 */
package de.welsarex.epostapp.net.tls;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class SocketFactoryFactory implements dagger.internal.Factory {
    private final javax.inject.Provider<X509TrustManager[]> trustManagersProvider;

    public SocketFactoryFactory(javax.inject.Provider<X509TrustManager[]> trustManagersProvider) {
        this.trustManagersProvider = trustManagersProvider;
    }

    @Override
    public Object get() {
        return getSocketFactory();
    }

    public SSLSocketFactory getSocketFactory() {
        return provideSocketFactory(trustManagersProvider.get());
    }

    public static SocketFactoryFactory create(javax.inject.Provider<X509TrustManager[]> trustManagersProvider) {
        return new SocketFactoryFactory(trustManagersProvider);
    }

    public static SSLSocketFactory provideSocketFactory(X509TrustManager[] trustManagers) {
        return TlsSupport.createSocketFactory(trustManagers);
    }
}
