package app.color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers over androidx.core's {@link ColorUtils}.
 */
public final class ColorUtil {

    private ColorUtil() { }

    /** The colour with its alpha replaced by alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
