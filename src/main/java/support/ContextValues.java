package support;

import android.content.Context;

/**
 * Set up by app.init.Bootstrapper with the application context, which it keeps.
 */
public final class ContextValues {

    public static Context context;

    private ContextValues() { }

    public static void init(Context context) {
        ContextValues.context = context;
    }
}
