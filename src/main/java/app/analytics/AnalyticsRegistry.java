package app.analytics;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sinks that the analytics tasks report their results to.
 */
public final class AnalyticsRegistry {

    /** Receives each reported result. */
    public interface Sink {
        void onEvent(String result);
    }

    private static final AnalyticsRegistry INSTANCE = new AnalyticsRegistry();

    private final Collection<Sink> sinks = new CopyOnWriteArrayList<>();

    public static AnalyticsRegistry instance() {
        return INSTANCE;
    }

    public Collection<Sink> getSinks() {
        return sinks;
    }
}
