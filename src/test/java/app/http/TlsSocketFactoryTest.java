/*
 * Builds a TlsSocketFactory over its own static trust manager and checks that its default and
 * supported cipher suites equal those of the delegate it wraps.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The socket factory that {@link HttpUtil}'s client connects through. */
public class TlsSocketFactoryTest {

    @Test
    public void cipherSuitesAreTheDelegates() {
        final TlsSocketFactory factory = new TlsSocketFactory(TlsSocketFactory.trustManager);

        assertArrayEquals(factory.delegate.getDefaultCipherSuites(), factory.getDefaultCipherSuites());
        assertArrayEquals(factory.delegate.getSupportedCipherSuites(), factory.getSupportedCipherSuites());
    }
}
