/*
 * Creates TLS sockets through an SSLContext built with the given trust manager. Every socket it
 * produces is limited to the platform's supported protocols with SSL ones removed. The protocol
 * list is computed once at class load from a probe socket, and each createSocket overload
 * delegates and then applies that list. The shared trustManager is the first X509 manager that the
 * default TrustManagerFactory offers.
 */
package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    public static String[] enabledProtocols;

    // Enable every supported protocol except the SSL ones.
    static {
        try {
            // The unconnected default socket is only used to read its supported protocols. An
            // IOException here is rethrown unchecked, which makes class initialization fail.
            final SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (socket != null) {
                final List newProtocols = new LinkedList();
                for (String protocol : socket.getSupportedProtocols()) {
                    // The match ignores case. For example, "SSLv3" is dropped and "TLSv1.2" is
                    // kept.
                    if (!protocol.toUpperCase().contains("SSL")) {
                        newProtocols.add(protocol);
                    }
                }
                // If the socket is null, enabledProtocols stays null and applyProtocols leaves
                // each socket's own defaults alone.
                enabledProtocols = (String[]) newProtocols.toArray(new String[newProtocols.size()]);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final SSLSocketFactory delegate;

    public TlsSocketFactory(final X509TrustManager aTrustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null trust managers makes SSLContext fall back to its provider's default
            // ones.
            sslContext.init(null, aTrustManager != null ? new X509TrustManager[] { aTrustManager} : null, null);
            delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException from getInstance or init becomes an AssertionError, so
            // construction never yields a factory without a delegate.
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }

    public final void applyProtocols(SSLSocket socket) {
        if (enabledProtocols != null)
            socket.setEnabledProtocols(enabledProtocols);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are taken unchanged from the delegate. Only protocols are narrowed.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Protocols are set only when the delegate returns an SSLSocket. Other socket types pass
        // through untouched.
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    /**
     * This field is initialized at class load, after the static block above, and is shared by
     * every caller that reads it.
     */
    public static final X509TrustManager trustManager = systemTrustManager();

    // The platform's default trust manager.
    private static X509TrustManager systemTrustManager() {
        try {
            final TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initializes the factory with the platform's default trust material.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
        // This is reached only when the factory offers no X509TrustManager at all.
        throw new IllegalStateException("No X509TrustManager available");
    }
}
