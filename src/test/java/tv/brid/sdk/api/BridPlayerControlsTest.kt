package tv.brid.sdk.api

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tv.brid.sdk.R

/** Controls as a caller drives them: the skin of the builder, play/pause, seek, fast forward/back, mute, fullscreen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class BridPlayerControlsTest {
    /**
     * Applies one full skin to whichever builder it extends: the brand colour, paired open/close
     * or on/off drawables for fullscreen, mute, playlist and share, the TV focus and next
     * drawables, and four timeline colours. Autoplay is on, so the loads that follow start without
     * a tap.
     */
    private fun StandInPlayer.skinned() = build {
        setPlayerSkin(R.color.brid, R.drawable.exo_controls_brid_open_fullscreen, R.drawable.exo_controls_brid_close_fullscreen,
            R.drawable.exo_controls_brid_muted, R.drawable.exo_controls_brid_mute, R.drawable.exo_controls_brid_open_playlist,
            R.drawable.exo_controls_brid_close_playlist, R.drawable.exo_controls_brid_open_share, R.drawable.exo_controls_brid_open_share)
            .setTvPlayerSkin(R.drawable.focused_item_background, R.drawable.exo_controls_brid_next)
            .setTimelineColors(R.color.brid, R.color.black, R.color.buffered_color, R.color.brid)
            .enableAutoplay(true)
    }

    @Test
    fun tvPlayerWithASkinPlaysPausesSeeksAndMutes() {
        val s = StandInPlayer(tv = true)
        val player = s.skinned()
        player.loadVideo(46046, 1001)
        s.runUntil { player.currentPosition > 0 }
        player.pause()
        assertTrue(player.isPaused)
        player.seekToPosition(2000)
        s.runUntil { "vseek" in s.events }
        player.play()
        player.setMute(true)
        assertTrue(player.isMuted)
        player.setFullScreen(true)
        assertTrue(player.isFullscreen)
        player.setFullScreen(false)
        s.idle(100)
        assertEquals(false, player.isFullscreen)
        // Only the three named events are kept and deduplicated, so this checks the order in which
        // each was first seen and ignores play or buffering events between them. The message
        // prints the whole list on failure.
        assertEquals(s.events.toString(), listOf("vseek", "fsreq", "fsendreq"), s.events.filter { it in setOf("vseek", "fsreq", "fsendreq") }.distinct())
        player.setFullScreen(true)
        player.release() // the host lets the player go while it is fullscreen; BACK still leaves fullscreen
        // The fullscreen view is Robolectric's latest dialog. BACK on it must still clear
        // isFullscreen after release.
        ShadowDialog.getLatestDialog().onBackPressed()
        s.idle(100)
        assertEquals(false, player.isFullscreen)
    }

    @Test
    @Config(qualifiers = "normal") // a phone
    fun phonePlayerOpensAndClosesFullscreenFromItsButtonAndMutes() {
        val s = StandInPlayer(tv = false)
        val player = s.skinned()
        player.loadVideo(46046, 1001)
        s.runUntil { player.currentPosition > 0 }
        // The same button toggles: the first click enters fullscreen, the second leaves it, and
        // leaving is checked after 100 ms of idling.
        val fullscreen = s.view<View>(R.id.exo_fullscreen_brid)
        fullscreen.performClick()
        assertTrue(player.isFullscreen)
        fullscreen.performClick()
        s.idle(100)
        assertEquals(false, player.isFullscreen)
        s.view<View>(R.id.exo_mute).performClick()
        assertTrue(player.isMuted)
    }

    @Test
    @Config(qualifiers = "normal") // a phone
    fun aPhonesPlaylistRowPlaysItsVideoAndADoubleTapOnTheRightSeeksAhead() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true).setSeekSeconds(1) }
        player.loadPlaylist(46046, 100)
        s.runUntil { player.currentPosition > 0 }
        s.view<View>(R.id.exo_playlist).performClick()
        val list = s.view<ListView>(R.id.playlist)
        // performItemClick needs the row's view, so the adapter builds row 2 (position 2, id 2).
        // The wait below expects that row to be video 1003, playing past 600 ms.
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2L)
        s.runUntil { player.currentVideo?.id == 1003 && player.currentPosition > 600 }
        assertEquals(1003, player.currentVideo.id)

        player.pause()
        val before = player.currentPosition
        val view = (player as BridPlayerImpl).getPlayerView(true)
        val t = SystemClock.uptimeMillis()
        // Two 50 ms taps 100 ms apart at 90% of the width and half the height make a double tap on
        // the right side. Every event shares the down time t and adds its offset, so the second
        // DOWN falls at t + 150.
        for ((time, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + time, action, view.width * 0.9f, view.height / 2f, 0))
        }
        assertEquals(View.VISIBLE, s.view<View>(R.id.brid_player_overlay).visibility)
        // With setSeekSeconds(1), one double tap moves the paused position 1000 ms ahead, capped
        // at the duration.
        assertEquals(minOf(before + 1000, player.duration), player.currentPosition)
    }
}
