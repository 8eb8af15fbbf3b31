/*
 * Holds a fixed set of request settings: tag, engine, logger and interceptor list. Callers chain
 * the Builder's setters and addInterceptor, then call build(), which copies the interceptor list
 * so the config is detached from the builder. The builder can still be changed and built again,
 * and each build yields a separate config. DEFAULT is a config built from an untouched builder.
 */
package app.config2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import encoding.BytesEncoder;

public final class RequestConfig {

    /* *********************************************************************************************
     * Defaults
     */

    public static final RequestConfig DEFAULT = RequestConfig.builder().build();

    /* *********************************************************************************************
     * Members
     */

    public final /*@Nullable*/String tag;
    /**
     * Null unless the builder's setEngine was given a value; DEFAULT has a null engine.
     */
    public final /*@Nullable*/Engine engine;
    public final /*@Nullable*/Logger logger;
    /**
     * Raw list of interceptors in the order they were added. It is read-only when the config came
     * from build(), never null from the builder, and empty in DEFAULT.
     */
    public final List interceptors;

    /* *********************************************************************************************
     * Construction
     */

    public static RequestConfig.Builder builder() {
        return new RequestConfig.Builder();
    }

    /**
     * Keeps the list it is given as is; only build() makes it a read-only copy.
     */
    public RequestConfig(Engine engine, List interceptors, Logger logger, String tag) {
        this.engine = engine;
        this.interceptors = interceptors;
        this.logger = logger;
        this.tag = tag;
    }

    /* *********************************************************************************************
     * Accessors
     */

    public String getTag() { return tag; }
    public Logger getLogger() {
        return logger;
    }
    public List getInterceptors() {
        return interceptors;
    }
    public Engine getEngine() {
        return engine;
    }

    /* *********************************************************************************************
     * Utilities
     */

    public byte[] toBytes() { return BytesEncoder.encode(this); }

    /* *********************************************************************************************
     * Builder
     */

    public static final class Builder {
        public /*@Nullable*/Engine engine;
        public /*@Nullable*/String tag;
        public /*@Nullable*/Logger logger;
        public List interceptors;

        {
            // Fresh builders start with an empty tag rather than null, no engine or logger, and
            // their own empty mutable list, so DEFAULT's tag is "" while its engine and logger are
            // null.
            tag = "";
            engine = null;
            logger = null;
            interceptors = new ArrayList<>();
        }

        public RequestConfig build() {
            // The list is a read-only copy of the builder's list. Interceptors added to this builder
            // later do not show up in configs already built from it.
            return new RequestConfig(engine, Collections.unmodifiableList(new ArrayList<>(interceptors)), logger, tag);
        }

        public RequestConfig.Builder setEngine(Engine engine) {
            this.engine = engine;
            return this;
        }

        public RequestConfig.Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfig.Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Appends in call order with no duplicate check, so adding the same interceptor twice
         * keeps both entries.
         */
        public RequestConfig.Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }
    }
}
