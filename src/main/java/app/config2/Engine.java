package app.config2;

/** The engine a {@link RequestConfig} names. */
public interface Engine {
}
