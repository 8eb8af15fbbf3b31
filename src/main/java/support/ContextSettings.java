package support;

import android.content.Context;

/**
 * Set up by app.init.Bootstrapper with the application context, which it keeps.
 */
public final class ContextSettings {

    public static Context context;

    private ContextSettings() { }

    public static void init(Context context) {
        ContextSettings.context = context;
    }
}
