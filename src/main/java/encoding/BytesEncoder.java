package encoding;

import java.nio.charset.StandardCharsets;

import app.config2.RequestConfig;

/**
 * Encodes a {@link RequestConfig} as UTF-8 text: its tag, then the class names of its engine,
 * its logger and each interceptor, one to a line ("null" for what is not set).
 */
public final class BytesEncoder {

    private BytesEncoder() { }

    public static byte[] encode(RequestConfig config) {
        final StringBuilder text = new StringBuilder(String.valueOf(config.tag));
        text.append('\n').append(className(config.engine));
        text.append('\n').append(className(config.logger));
        for (final Object interceptor : config.interceptors) {
            text.append('\n').append(className(interceptor));
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String className(Object value) {
        return value == null ? "null" : value.getClass().getName();
    }
}
