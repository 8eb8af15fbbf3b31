package support;

import android.content.Context;

/**
 * Set up by app.init.Bootstrapper with the application context, which it keeps.
 */
public final class ContextDefaults {

    public static Context context;

    private ContextDefaults() { }

    public static void init(Context context) {
        ContextDefaults.context = context;
    }
}
