package app.config2;

/** An interceptor a {@link RequestConfig} lists. */
public interface Interceptor {
}
