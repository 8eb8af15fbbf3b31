package tv.brid.sdk.api

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK on a TV: builds a player, loads a video from the stand-in server (stubs/server) and plays it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class BridPlayerPlaybackTest {
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var holder: FrameLayout

    @Before
    fun setUp() {
        // Robolectric has no H.264 decoder: a stand-in one that passes the samples through (README)
        StandInRig.addDecoder()

        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        holder = FrameLayout(activity)
        activity.setContentView(holder, FrameLayout.LayoutParams(1920, 1080))
    }

    private fun build(): BridPlayer =
        BridPlayerBuilder(activity, holder).setPlayerControlsEnabled(false).enableAutoplay(true).build()
            .also { it.setBridListener { event, _ -> events.add(event) } }

    /** Lets the main looper (where Retrofit and the player report) run until [done] or 20 s. */
    private fun runUntil(done: () -> Boolean) = StandInRig.runUntil(done)

    @Test
    fun loadsAVideoAndPlaysItToTheEnd() {
        val player = build()
        player.loadVideo(46046, 1003)
        runUntil { "play" in events }
        runUntil { player.currentPosition > 0 }
        val position = player.currentPosition
        runUntil { "end" in events }

        assertTrue(events.toString(), position > 0)
        assertEquals(events.toString(), listOf("pinit", "pload", "play", "end"),
            events.filter { it in setOf("pinit", "pload", "play", "end") }.distinct())
    }

    @Test
    fun anUnknownVideoEndsInTheErrorViewWhoseRetryLoadsAgain() {
        build().loadVideo(46046, 9999)
        runUntil { "videoloadneterror" in events }
        val retry = ArrayList<View>()
        holder.findViewsWithText(retry, "warningText", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertEquals(1, retry.size)

        retry[0].performClick()
        runUntil { events.count { it == "videoloadneterror" } == 2 }

        assertEquals(events.toString(), 2, events.count { it == "videoloadneterror" })
        assertTrue(events.toString(), "cmserror" in events)
    }
}
