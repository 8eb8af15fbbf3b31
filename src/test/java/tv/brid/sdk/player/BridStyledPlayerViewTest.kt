/*
 * Builds BridStyledPlayerView under Robolectric in two ways: with only a context, and on a
 * ContextThemeWrapper with a null attribute set. The first test sends a single ACTION_DOWN at (10,
 * 10) and expects onTouchEvent to consume it. The second sizes the view to 1080x608, calls
 * enterPipMode, and reads the activity's picture-in-picture flag.
 */
package tv.brid.sdk.player

import android.app.Activity
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player view built in code or with a wrapped context: touches and picture-in-picture. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BridStyledPlayerViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aViewBuiltWithOnlyAContextTakesATouch() {
        val view = BridStyledPlayerView(activity)
        val now = SystemClock.uptimeMillis()
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
    }

    @Test
    fun aViewOnAThemedContextEntersPictureInPicture() {
        val view = BridStyledPlayerView(ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault), null)
        activity.setContentView(view)
        // An explicit measure and layout give the view nonzero bounds before it enters
        // picture-in-picture.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(608, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 608)
        view.enterPipMode()
        assertTrue(activity.isInPictureInPictureMode)
    }
}
