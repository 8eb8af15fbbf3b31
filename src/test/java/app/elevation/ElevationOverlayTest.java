package app.elevation;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.elevation.ElevationOverlayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The overlay colours the theme's surface the way Material's own overlay provider does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library pieces need no app
public class ElevationOverlayTest {
    @Test
    public void surfaceColourAtAnElevationMatchesMaterial() {
        final Context dark = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents);
        final ElevationOverlay overlay = new ElevationOverlay(dark);
        final ElevationOverlayProvider material = new ElevationOverlayProvider(dark);

        assertNotEquals(overlay.surfaceColor, overlay.surfaceOverlay(8f));
        assertEquals(material.compositeOverlayWithThemeSurfaceColorIfNeeded(8f), overlay.surfaceOverlay(8f));
        // any colour other than the surface is left as it is
        assertEquals(Color.RED, overlay.applyOverlay(Color.RED, 8f));
    }
}
