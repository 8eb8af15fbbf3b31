package tv.brid.sdk.api

import android.media.session.MediaSession
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.domain.Video
import tv.brid.sdk.R

/** On a phone, player 46047 (pip on) playing video 1003: picture-in-picture and the media session; a playlist's skip actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PipAndMediaSessionTest {
    /**
     * Robolectric has no media session service: a MediaController's transport controls reach no session. What
     * that service does with a command is done here: it calls the session's callback stub.
     */
    private fun command(player: BridPlayer, name: String, vararg args: Any) {
        val compat = BridPlayerImpl::class.java.getDeclaredField("mSession").apply { isAccessible = true }.get(player) as MediaSessionCompat
        val stub = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(compat.mediaSession)
        stub.javaClass.methods.first { it.name == name }.invoke(stub, "controller", 0, 0, *args)
    }

    @Test
    fun entersPictureInPictureAndTheMediaSessionPausesSeeksAndPlays() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46047, 1003)
        s.runUntil { player.currentPosition > 0 }

        player.enterPictureInPictureMode()
        assertTrue(s.activity.isInPictureInPictureMode)
        player.onPictureInPictureModeChanged(true, s.activity.resources.configuration)  // as the host activity passes it on
        command(player, "onPause")
        s.runUntil { "pause" in s.events }
        assertTrue(player.isPaused)
        command(player, "onSeekTo", 2000L)  // a seek while paused reports "pause" again once ready
        s.runUntil { "vseek" in s.events }
        assertEquals(2000L, player.currentPosition)
        command(player, "onPlay")
        s.runUntil { !player.isPaused }
        player.onPictureInPictureModeChanged(false, s.activity.resources.configuration)

        assertEquals(s.events.toString(), listOf("enpip", "pause", "vseek", "play", "expip"),
            s.events.filter { it in setOf("enpip", "pause", "vseek", "play", "expip") }.dropWhile { it != "enpip" }.distinct())
    }

    @Test
    fun theLastVideoOfAPlaylistOffersNoSkipToNext() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        player.loadPlaylist(46046, 100) // 1001 to 1004
        s.runUntil { player.currentPosition > 0 }
        for (id in listOf("1002", "1003", "1004")) {
            player.next()
            s.runUntil { player.nativePlayer.currentMediaItem?.mediaId == id }
        }
        val session = BridPlayerImpl::class.java.getDeclaredField("mSession").apply { isAccessible = true }.get(player) as MediaSessionCompat
        assertEquals(0L, session.controller.playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    }

    @Test
    fun aStreamPreparedAfterAResetLeftNoPlayerThrowsNothing() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        player.loadVideo(46046, 1011)  // its captions need the player's current item
        s.runUntil { player.currentPosition > 0 }
        player.reset()  // the content player is released
        player.prepareVideo(BridPlayerImpl.getVideoVOS(player)[0] as Video, 0, "https://services.player.example/live/1013.m3u8")
        assertEquals(View.GONE, s.view<View>(R.id.brid_cc).visibility)
    }
}
