/*
 * Wraps the socket factory of an SSLContext and limits every SSL socket it creates to the TLSv1.1
 * and TLSv1.2 protocols. Each createSocket overload delegates to the wrapped factory and passes
 * the result through enableTlsProtocols. Cipher suite queries are forwarded unchanged. The
 * no-argument constructor builds a TLS context with the default key managers, trust managers and
 * randomness.
 */
package de.welsarex.epostapp.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Secure SSLSocketFactory that sets the enabled protocols to TLSv1.1 and TLSv1.2. It does not
 * enable any SSL protocol.
 */
public class TlsOnlySocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsOnlySocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        this(createTlsContext());
    }

    public TlsOnlySocketFactory(SSLContext tlsContext) throws KeyManagementException, NoSuchAlgorithmException {
        // Only the context's socket factory is kept; the context's own trust managers still decide
        // certificate trust.
        delegate = tlsContext.getSocketFactory();
    }

    private static SSLContext createTlsContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments make the context use the platform's default key managers, trust managers
        // and SecureRandom.
        context.init(null, null, null);
        return context;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, such as one opened through a proxy;
        // autoClose decides whether closing the TLS socket also closes the underlying one.
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTlsProtocols(Socket socket) {

        // Non-SSL sockets pass through unchanged. setEnabledProtocols throws
        // IllegalArgumentException if the platform does not support one of the named versions.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }
}
