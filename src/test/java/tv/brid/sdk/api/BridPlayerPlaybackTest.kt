package tv.brid.sdk.api

import android.view.View
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.sdk.brid_network.network.NetworkConnection
import java.net.URL

/** The SDK on a TV: builds a player, loads a video from the stand-in server (stubs/server) and plays it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class BridPlayerPlaybackTest {
    private lateinit var host: StandInPlayer
    private val events get() = host.events
    private val holder get() = host.holder

    @Before
    fun setUp() {
        host = StandInPlayer(tv = true)   // with the stand-in decoder: Robolectric has no H.264 one (README)
    }

    private fun build(): BridPlayer = host.build { setPlayerControlsEnabled(false).enableAutoplay(true) }

    private fun runUntil(done: () -> Boolean) = host.runUntil(done)

    @Test
    fun loadsAVideoAndPlaysItToTheEnd() {
        val player = build()
        player.loadVideo(46046, 1003)
        runUntil { "play" in events }
        runUntil { player.currentPosition > 0 }
        val position = player.currentPosition
        runUntil { "end" in events }

        assertTrue(events.toString(), position > 0)
        // Keeping four names and deduplicating keeps their first occurrences, so this checks their
        // order while ignoring buffering and repeats.
        assertEquals(events.toString(), listOf("pinit", "pload", "play", "end"),
            events.filter { it in setOf("pinit", "pload", "play", "end") }.distinct())
    }

    @Test
    fun releaseLetsGoOfTheProcessWideLifecycleAndNetworkMonitor() {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The observer count before building is the baseline. After release it must match, so
        // every observer the player added is gone.
        val observers = lifecycle.observerCount
        val player = build()
        host.idle(100)
        player.release()
        assertEquals(observers, lifecycle.observerCount)
        assertFalse(NetworkConnection.getInstance(host.activity).hasObservers())
    }

    @Test
    fun theDrmVideoAsksForItsManifestAndThrowsNothingOutOfTheLooper() {
        build().loadVideo(46046, 1008) // no stored licence: DRMPlayer's fetcher loads the manifest (README, DRM)
        fun asked() = URL("https://stats-dev.player.example/stand-in/requests").readText().contains("services.player.example/media/red.mpd")
        runUntil { asked() }
        // After the request, a further second of idling must pass with nothing thrown from the
        // looper.
        host.idle(1000)
        assertTrue(asked())
    }

    @Test
    fun anUnknownVideoEndsInTheErrorViewWhoseRetryLoadsAgain() {
        build().loadVideo(46046, 9999)
        runUntil { "videoloadneterror" in events }
        val retry = ArrayList<View>()
        // The retry view is found by its content description, and exactly one must exist.
        holder.findViewsWithText(retry, "warningText", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertEquals(1, retry.size)

        retry[0].performClick()
        // Retry must run the same load again, so a second videoloadneterror is the signal.
        runUntil { events.count { it == "videoloadneterror" } == 2 }

        assertEquals(events.toString(), 2, events.count { it == "videoloadneterror" })
        assertTrue(events.toString(), "cmserror" in events)
    }
}
