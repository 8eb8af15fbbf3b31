package tv.brid.sdk.api

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A host activity (TV or phone) with a player holder, the stand-in decoder (StandInRig.addDecoder), and the
 * events its players report; the stand-in server (stubs/server) answers their calls.
 */
class StandInPlayer(tv: Boolean) {
    val events = mutableListOf<String>()
    val activity: Activity
    val holder: FrameLayout

    init {
        StandInRig.addDecoder()
        StandInRig.startProviders()
        // the UI mode before the activity: its setup runs what players of earlier tests left on the main looper,
        // and a TV player's layout listener then reads the mode (one mode for all, Robolectric's shadow)
        if (tv) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        holder = FrameLayout(activity)
        activity.setContentView(holder, FrameLayout.LayoutParams(if (tv) 1920 else 1080, if (tv) 1080 else 608))
    }

    /** The builder as a caller sets it up, with the events listener attached. */
    fun build(builder: BridPlayerBuilder.() -> BridPlayerBuilder = { this }): BridPlayer =
        BridPlayerBuilder(activity, holder).builder().build().also { it.setBridListener { event, _ -> events.add(event) } }

    /** StandInRig.runUntil: the main looper runs until [done], or 20 s and 400 steps. */
    fun runUntil(done: () -> Boolean) = StandInRig.runUntil(done)

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : View> view(id: Int): T = holder.rootView.findViewById(id)
}
