package components;

import android.content.Context;

/**
 * A component that app.init.Bootstrapper starts with the application context; it keeps that context.
 */
public final class ContextReceiver {

    private static final ContextReceiver INSTANCE = new ContextReceiver();

    public Context context;

    public static ContextReceiver getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context;
    }
}
