/*
 * Creates the TLS pieces: a single pinning trust manager, and a socket factory built on a TLS
 * SSLContext that uses the given trust managers.
 */
package de.welsarex.epostapp.net.tls;

import de.welsarex.epostapp.security.PinningTrustManager;
import de.welsarex.epostapp.security.TlsOnlySocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSupport {

    public static SSLSocketFactory createSocketFactory(X509TrustManager[] trustManagers) {
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        try {
            // Null is passed for the key managers and the random source, so the platform defaults
            // apply. Any setup failure returns null instead of throwing.
            sslContext.init(null, trustManagers, null);
            return new TlsOnlySocketFactory(sslContext);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static X509TrustManager[] createTrustManagers(KeyStore[] policyKeyStore, boolean ensureNoDebugging) {
        // Always returns a new one-element array, which createClient relies on when it takes
        // element 0.
        return new X509TrustManager[]{new PinningTrustManager(ensureNoDebugging, policyKeyStore)};
    }

}
