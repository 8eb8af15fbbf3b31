/*
 * Runs the one-time setup of the context-bound components, guarded by the initialized flag.
 */
package app.init;

import android.content.Context;

import components.ContextListener;
import components.ContextObserver;
import components.ContextReceiver;
import components.ContextRegistry;

import support.Checks;
import support.ContextDefaults;
import support.ContextSettings;
import support.ContextValues;

public class Bootstrapper {

    public boolean initialized;

    public void start(Context context) {
        // The context is checked first, so nothing is marked initialized for a null context.
        requireContext(context);

        if(!isInitialized()) {
            // The flag is set before any step runs, so a repeated or nested start() returns at
            // once. If a step throws, later calls will not retry the remaining steps.
            setInitialized(true);

            ContextRegistry.getInstance().register(context);

            ContextObserver.getInstance().attach(context);

            ContextDefaults.init(context);
            ContextValues.init(context);
            ContextSettings.init(context);
            ContextListener.getInstance().attach(context);
            ContextReceiver.getInstance().attach(context);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final void requireContext(Context context) {
        Checks.notNull(context, "Application Context cannot be null");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
