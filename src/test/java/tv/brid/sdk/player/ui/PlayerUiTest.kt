/*
 * Runs under Robolectric with one activity built per test instance. One test rotates the shadowed
 * default display and asks a display context for its orientation; the other attaches and detaches
 * the in-view and inspects the parent's children and the view's private player.
 */
package tv.brid.sdk.player.ui

import android.app.Activity
import android.view.Surface
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.media3.exoplayer.ExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay

/** The player's small UI helpers: the orientation check and the bare surface view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerUiTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun reverseLandscapeIsLandscape() {
        val display = ShadowDisplay.getDefaultDisplay()
        // ROTATION_270 is the reverse landscape rotation, so the check must not accept ROTATION_90
        // alone.
        shadowOf(display).setRotation(Surface.ROTATION_270)
        assertTrue(activity.createDisplayContext(display).isLandscape())
    }

    @Test
    fun theInViewShowsItsSurfaceOnceAddedAndReleasesItsPlayerWhenRemoved() {
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val view = BridPlayerInView(activity)
        parent.addView(view)
        assertEquals(1, (0 until parent.childCount).count { parent.getChildAt(it) is SurfaceView })
        parent.removeView(view)
        // exoPlayer is private, so the test reads it by reflection; getDeclaredField sees only
        // fields declared on BridPlayerInView itself and fails if that field is renamed.
        val player = BridPlayerInView::class.java.getDeclaredField("exoPlayer").apply { isAccessible = true }.get(view) as ExoPlayer
        assertTrue(player.isReleased)
    }
}
