package tv.brid.sdk.api

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import tv.brid.sdk.R
import tv.brid.domain.Source
import tv.brid.domain.Video
import tv.brid.sdk.player.playback.playlist.StopPlaylistEndStrategy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Playlists from the stand-in: the load calls, next/previous, item clicks, the end of a playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class BridPlayerPlaylistTest {
    /**
     * Gives null while the player holds no list, so the waits that use it simply go on until the
     * list matches.
     */
    private fun ids(player: BridPlayer) = BridPlayerImpl.getVideoVOS(player as BridPlayerImpl)?.map { (it as Video).id }

    @Test
    fun loadsAPlaylistAndMovesThroughIt() {
        val s = StandInPlayer(tv = true)
        val player = s.build { setPlayerControlsEnabled(false).enableAutoplay(true) }
        player.loadPlaylist(46046, 100)
        s.runUntil { "play" in s.events }
        assertEquals(1001, player.currentVideo.id)
        player.next()
        s.runUntil { player.currentVideo?.id == 1002 && player.currentPosition > 0 }
        assertEquals(1002, player.currentVideo.id)
        player.previous()
        s.runUntil { player.currentVideo?.id == 1001 }
        assertEquals(s.events.toString(), 1001, player.currentVideo.id)
    }

    @Test
    fun theOtherLoadCallsAskForTheirPageAndCount() {
        val s = StandInPlayer(tv = true)
        val player = s.build { setPlayerControlsEnabled(false) } as BridPlayerImpl
        // Runs the load, waits until the held ids equal expected in that order, then asserts,
        // printing the events on failure. Each call checks the whole list, so each load must
        // replace the previous one.
        fun expect(vararg expected: Int, load: () -> Unit) {
            load()
            s.runUntil { ids(player) == expected.toList() }
            assertEquals(s.events.toString(), expected.toList(), ids(player))
        }
        expect(1003, 1004) { player.loadPlaylistPagination(46046, 101, 2, 2) }
        expect(1004) { player.loadPlaylistForTag(46046, "western", 2, 1) }
        expect(1002) { player.loadPlaylistForChannel(2, 1, 46046, 1) }
        // The expected order is the one the server returns, not ascending ids.
        expect(1006, 1005, 1004, 1003, 1002, 1001, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014) { player.loadLatestPlaylists(1, 25, 46046) }
        // A caller-built Video with only an SD source. Loading a config for it must leave it as
        // the only entry, id 7.
        val own = Video(id = 7, name = "Own", age_gate_id = "1", image = "https://services.player.example/media/red.png", source = Source(sd = "https://services.player.example/media/red.mp4"))
        expect(7) { player.loadPlayerConfigForVideo(46046, own) }
    }

    @Test
    fun continuousPlaybackCountsDownToTheNextVideoAndTheLastOneStopsOnTheStartScreen() {
        val s = StandInPlayer(tv = true)
        val player = s.build { setPlayerControlsEnabled(false).enableAutoplay(true) }
        player.loadPlaylist(46046, 100)
        // A screen with btnCancel comes up first, and cancelling replays the same video. So the
        // wait needs the button gone and the position moving.
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.btnCancel) != null }
        s.view<View>(R.id.btnCancel).performClick() // the same video again
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.btnCancel) == null && player.currentPosition > 0 }
        assertEquals(1001, player.currentVideo.id)
        // Once play_countdown appears during 1001, clicking it moves straight to 1002 instead of
        // waiting out the count.
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.play_countdown) != null }
        s.view<View>(R.id.play_countdown).performClick() // play now
        s.runUntil { player.currentVideo?.id == 1002 && player.currentPosition > 0 }
        assertEquals(1002, player.currentVideo.id)
        player.next()
        player.next()
        s.runUntil { player.currentVideo?.id == 1004 && player.currentPosition > 0 }
        // Clearing the events means the end seen next belongs to 1004, the last video, after which
        // the player must be paused.
        s.events.clear()
        s.runUntil { "end" in s.events && player.isPaused }
        assertEquals(1004, player.currentVideo.id)
        assertTrue(s.events.toString(), player.isPaused)
    }

    @Test
    @Config(qualifiers = "normal") // a phone
    fun aStoppingPlayerSharesAtTheEndOnAPhone() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46048, 1003) // playlistPlayback "stop", videoPlayback "shareScreen"
        s.runUntil { "end" in s.events }
        s.idle(100)
        val chooser = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://video-share.example/1003/#cp", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    @Config(qualifiers = "normal") // a phone
    fun anEndModeOtherThanTheThreeScreensStopsOnTheStartScreenOnAPhone() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        player.loadVideo(46046, 1003)
        s.runUntil { "end" in s.events }
        player.setRepeated(false)
        // copy changes only videoPlayback, to a value none of the three end screens use. The
        // strategy is then called directly rather than through playback, and repeat is turned off
        // first, so isRepeated becoming true can come only from it.
        val playerVO = BridPlayerImpl.getPlayerVO(player).copy(videoPlayback = "none")
        StopPlaylistEndStrategy(null, player.currentVideo, playerVO, player, BridPlayerImpl.getBridPlayerEngine(player)).onPlaylistEnded()
        assertTrue(player.isRepeated) // the start screen's restart
    }

    @Test
    fun aStoppingPlayerOpensTheRelatedListAtTheEndOnTv() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46049, 1003) // playlistPlayback "stop", videoPlayback "relatedScreen"
        s.runUntil { "end" in s.events }
        s.idle(100)
        assertEquals(View.VISIBLE, s.view<View>(R.id.playlist_tv_container).visibility)
    }
}
