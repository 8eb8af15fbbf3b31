package app.theme;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Theme attribute lookups, through Material's {@link MaterialAttributes}.
 */
public final class ThemeUtils {

    private ThemeUtils() { }

    /** The boolean the theme gives the attribute, or defaultValue when it has none. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }
}
