/*
 * Checks that a RequestConfig.Builder reused after build() leaves configs it already built
 * unchanged.
 */
package app.config2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/** Configs built from a {@link RequestConfig.Builder}. */
public class RequestConfigTest {

    @Test
    public void aVariantsInterceptorStaysOutOfTheConfigBuiltBeforeIt() {
        final Interceptor auth = new Interceptor() { };
        final Interceptor retry = new Interceptor() { };
        final RequestConfig.Builder builder = RequestConfig.builder().addInterceptor(auth);
        final RequestConfig plain = builder.build();

        // Adding retry to the same builder must not touch plain's list, so each built config needs
        // its own interceptor list.
        final RequestConfig variant = builder.addInterceptor(retry).build();

        assertEquals(List.of(auth), plain.interceptors);
        assertEquals(List.of(auth, retry), variant.interceptors);
    }
}
