package app.init;

import android.content.Context;

/**
 * Facade for initializing the components with the application {@link Context}.
 */
public abstract class Bootstrap {

    /*** Bootstrapper to initialize each component */
    public static Bootstrapper bootstrapper = new Bootstrapper();

    /**
     * Initializes the components once with the application context.
     * @param context any context; its application context is used.
     */
    public static void initialize(Context context) {
        // Only the application context is passed on, so no shorter-lived context is kept. A null
        // context throws here, before Bootstrapper's own check runs.
        bootstrapper.start(context.getApplicationContext());
    }

    /**
     * Returns whether initialization has been started.
     * @return true once {@link #initialize(Context)} has run.
     */
    public static boolean isInitialized() {
        // This turns true as soon as start begins, before the components have finished.
        return bootstrapper.isInitialized();
    }
}
