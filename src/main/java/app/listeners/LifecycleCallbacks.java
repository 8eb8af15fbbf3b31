package app.listeners;

/**
 * The lifecycle events a {@link ListenerGroup} passes on to its listeners.
 */
public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onDestroy();
}
