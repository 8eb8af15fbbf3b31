/*
 * Tints a background color according to elevation when the theme enables it. The constructor reads
 * the flag, the overlay, accent and surface colors, and the screen density. applyOverlay changes
 * only colors that match the surface once made opaque, and blendOverlay keeps the input's own
 * alpha.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import app.color.ColorUtil;
import app.palette.ColorResolver;
import app.theme.ThemeUtils;

public class ElevationOverlay {

  /**
   * round(255 * 0.02) = round(5.1) = 5, so the accent layer is nearly transparent.
   */
  public static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(255 * 0.02);

  public final boolean enabled;

  public final int overlayColor;

  public final int accentColor;

  public final int surfaceColor;

  public final float density;

  public ElevationOverlay(Context context) {
    this(
        ThemeUtils.resolveBoolean(context, R.attr.elevationOverlayEnabled,
            false),
        ColorResolver.resolveColor(context, R.attr.elevationOverlayColor, 0),
        ColorResolver.resolveColor(context, R.attr.elevationOverlayAccentColor, 0),
        ColorResolver.resolveColor(context, R.attr.colorSurface, 0),
        context.getResources().getDisplayMetrics().density
    );
  }

  public ElevationOverlay(
      boolean enabled,
      int overlayColor,
      int accentColor,
      int surfaceColor,
      float density
  ) {
    this.enabled = enabled;
    this.overlayColor = overlayColor;
    this.accentColor = accentColor;
    this.surfaceColor = surfaceColor;
    this.density = density;
  }

  public float overlayAlpha(float elevation) {
    if (density <= 0 || elevation <= 0) {
      return 0;
    }
    // Elevation is converted to dp before the log. For example, elevation 8 at density 2 gives 4
    // dp, log1p(4) ≈ 1.609, 4.5 * 1.609 + 2 ≈ 9.24, and dividing by 100 gives an alpha of about
    // 0.092.
    float alpha = (4.5f * (float) Math.log1p(elevation / density) + 2) / 100;
    return Math.min(alpha, 1);
  }

  public int blendOverlay(int color, float elevation) {
    float alpha = overlayAlpha(elevation);
    int originalAlpha = Color.alpha(color);
    // Blending is done on an opaque copy, and the last line puts the original alpha back.
    color = ColorUtil.withAlpha(color, 255);
    int colorWithOverlay = ColorResolver.blend(color, overlayColor, alpha);
    // The accent is only layered on when some overlay was applied.
    if (alpha > 0 && accentColor != Color.TRANSPARENT) {
      colorWithOverlay =
          ColorResolver.composite(colorWithOverlay, ColorUtil.withAlpha(accentColor, OVERLAY_ACCENT_COLOR_ALPHA));
    }
    return ColorUtil.withAlpha(colorWithOverlay, originalAlpha);
  }

  public int applyOverlay(int backgroundColor, float elevation) {
    if (enabled && isSurfaceColor(backgroundColor)) {
      return blendOverlay(backgroundColor, elevation);
    }
    return backgroundColor;
  }

  public int surfaceOverlay(float elevation) {
    return applyOverlay(surfaceColor, elevation);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public final boolean isSurfaceColor(int color) {
    // Both sides are compared opaque, so a translucent surface color still counts as the surface.
    return ColorUtil.withAlpha(color, 255) == surfaceColor;
  }
}
