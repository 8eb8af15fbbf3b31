package tv.brid.sdk.player.drm.store;

/**
 * A keyed store of values.
 */
public interface Store<T> {
    T get(String key);

    void store(T o);
}
