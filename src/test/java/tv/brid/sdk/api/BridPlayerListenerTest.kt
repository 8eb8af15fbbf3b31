/*
 * Checks that the single listener set with setBridListener receives each event name the player
 * raises, each time with the reference given at build time. It also checks that log lines reach
 * setBridLogListener. One run walks through load, play, pause, seek, end, fullscreen and two
 * failing loads, so every expected event has its trigger.
 */
package tv.brid.sdk.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The listeners a caller sets: every event with the player's reference, and the log lines. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class BridPlayerListenerTest {
    @Test
    fun eventsReachTheListenerWithTheReferenceAndLogLinesTheLogListener() {
        val s = StandInPlayer(tv = true)
        val player = s.build { setPlayerReference("ref-1").setPlayerControlsEnabled(false).enableAutoplay(true) }
        val references = mutableSetOf<String?>()
        val logs = mutableListOf<String>()
        player.setBridListener { event, reference -> s.events.add(event); references.add(reference) }
        player.setBridLogListener { logs.add(it) }
        player.loadVideo(46046, 1003)
        s.runUntil { player.currentPosition > 0 }
        player.pause()
        player.seekToPosition(500)
        player.play()
        s.runUntil { "end" in s.events }
        player.setFullScreen(true)
        player.setFullScreen(false)
        BridPlayerImpl.setHasInternet(player as BridPlayerImpl, true) // what the app's network observer sets
        player.loadVideo(46046, 1009) // its media is missing
        s.runUntil { "error" in s.events }
        BridPlayerImpl.setHasInternet(player, false)
        player.loadVideo(46046, 1009)
        s.runUntil { "neterror" in s.events }

        val expected = listOf("pinit", "pload", "buffering", "play", "pause", "vseek", "end", "fsreq", "fsendreq", "error", "neterror")
        // Filtering expected by membership keeps its own order, so this asserts only that each
        // name arrived at least once, whatever the order.
        assertEquals(s.events.toString(), expected, expected.filter { it in s.events })
        assertEquals(setOf("ref-1"), references)
        assertTrue(logs.toString(), "Auto play: true" in logs)
    }
}
