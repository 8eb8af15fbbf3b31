package app.config2;

/** The logger a {@link RequestConfig} names. */
public interface Logger {
}
