package components;

import android.content.Context;

/**
 * A component that app.init.Bootstrapper starts with the application context; it keeps that context.
 */
public final class ContextRegistry {

    private static final ContextRegistry INSTANCE = new ContextRegistry();

    public Context context;

    public static ContextRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        this.context = context;
    }
}
