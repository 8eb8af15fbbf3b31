package components;

import android.content.Context;

/**
 * A component that app.init.Bootstrapper starts with the application context; it keeps that context.
 */
public final class ContextObserver {

    private static final ContextObserver INSTANCE = new ContextObserver();

    public Context context;

    public static ContextObserver getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context;
    }
}
