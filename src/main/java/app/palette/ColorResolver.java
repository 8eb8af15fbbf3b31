package app.palette;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

/**
 * Theme colours and colour layering, through Material's {@link MaterialColors}.
 */
public final class ColorResolver {

    private ColorResolver() { }

    /** The colour the theme gives the attribute, or defaultColor when it has none. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    /** overlayColor laid over backgroundColor at overlayAlpha. */
    public static int blend(int backgroundColor, int overlayColor, float overlayAlpha) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }

    /** overlayColor, with its own alpha, laid over backgroundColor. */
    public static int composite(int backgroundColor, int overlayColor) {
        return MaterialColors.layer(backgroundColor, overlayColor);
    }
}
