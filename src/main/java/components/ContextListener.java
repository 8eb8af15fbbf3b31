package components;

import android.content.Context;

/**
 * A component that app.init.Bootstrapper starts with the application context; it keeps that context.
 */
public final class ContextListener {

    private static final ContextListener INSTANCE = new ContextListener();

    public Context context;

    public static ContextListener getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context;
    }
}
