package tv.brid.sdk.api

import android.animation.ValueAnimator
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.sdk.R
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer

/**
 * Live streams, their ads and the storyboard's seek previews. The stand-in's live videos 1013 (a 6 s window) and
 * 1014 (a 64 s window) are HLS media playlists without an end tag, sliding over 2 s segments; the SDK's live UI
 * (hls.HlsSupport) picks its variant by device and by whether the window is a minute long.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BridPlayerLiveTest {
    private var live: BridPlayer? = null
    private var host: StandInPlayer? = null

    /**
     * A live stream never ends, and its "Back to Live" button may blink on: the player is released and its window
     * removed, so that neither lays out the old views (and runs their listeners) in the next test.
     */
    @After
    fun release() {
        live?.release()
        host?.activity?.let { it.windowManager.removeViewImmediate(it.window.decorView) }
        // the blinking's animator would go on driving frames (and so other windows' layouts) in later tests
        animators().forEach { it.cancel() }
    }

    /** The animators that the main thread's frames drive (the "Back to Live" button's blinking is one). */
    private fun animators(): List<ValueAnimator> {
        val handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null)
        return (handler.javaClass.getDeclaredField("mAnimationCallbacks").apply { isAccessible = true }.get(handler) as List<*>)
            .filterIsInstance<ValueAnimator>()
    }

    private fun host(tv: Boolean) = StandInPlayer(tv).also { host = it }

    /** Loads a live video and lets it play; a surface, so that the first frame is rendered (the live UI follows it). */
    private fun play(s: StandInPlayer, videoId: Int, playerId: Int = 46046): BridPlayerImpl {
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        player.loadVideo(playerId, videoId)
        live = player
        s.runUntil { player.nativePlayer?.currentManifest != null }
        player.nativePlayer.setVideoSurface(Surface(SurfaceTexture(false)))
        s.runUntil { player.currentPosition > 0 && BridPlayerImpl.getVideoSupport(player) != null }
        return player
    }

    /** The live button's label (the one in the time row unless [frame] names the TV's). */
    private fun label(s: StandInPlayer, frame: Int = R.id.liveStreamFrame) =
        s.view<View>(frame).findViewById<TextView>(R.id.ls_lbl).text.toString()

    @Test
    @Config(qualifiers = "television")
    fun aLiveStreamPlaysWithTheLiveIconOnTv() {
        val s = host(tv = true)
        val player = play(s, 1013)
        val position = player.currentPosition
        s.runUntil { player.currentPosition > position + 500 }

        assertTrue(player.nativePlayer.isCurrentMediaItemLive)
        assertTrue(s.events.toString(), player.currentPosition > position)
        assertEquals(View.VISIBLE, s.view<View>(R.id.liveStreamFrameTv).visibility)
        assertEquals(View.GONE, s.view<View>(R.id.timeline_progress_tv).visibility) // a 6 s window: no seeking

        player.pause()  // behind live: the go-to-live button shows; it plays from the live point again
        s.runUntil { s.view<View>(R.id.exo_live_tv_btn).visibility == View.VISIBLE }
        assertEquals("", label(s, R.id.liveStreamFrameTv))
        s.view<View>(R.id.exo_live_tv_btn).performClick()
        s.runUntil { player.nativePlayer.isPlaying }
        assertTrue(player.nativePlayer.isPlaying)
        assertEquals("Live", label(s, R.id.liveStreamFrameTv))
    }

    @Test
    @Config(qualifiers = "normal")
    fun backToLiveReturnsToTheLivePointAfterASeekBack() {
        val s = host(tv = false)
        val player = play(s, 1014)  // a 64 s window: the seek bar stays, the time labels give way to the live button
        val live = player.currentPosition
        val behind = player.duration - live
        assertEquals(View.VISIBLE, s.view<View>(androidx.media3.ui.R.id.exo_progress).visibility)
        assertEquals(View.GONE, s.view<View>(androidx.media3.ui.R.id.exo_position).visibility)

        player.seekToPosition(live - 20_000)
        s.runUntil { label(s) == "Back to Live" }
        assertEquals("Back to Live", label(s))
        assertTrue(player.currentPosition < live - 10_000)
        player.seekToPosition(live - 25_000)  // a second seek back: the button blinks on (Robolectric ends a blink after 2 s)
        s.view<View>(R.id.liveStreamFrame).performClick()
        s.runUntil { label(s) == "Live" }

        assertEquals("Live", label(s))
        assertBackAtLive(player, behind)
        assertEquals(listOf<ValueAnimator>(), animators())  // no blinking left
    }

    @Test
    @Config(qualifiers = "normal")
    fun aShortWindowOnAPhoneHidesTheSeekBar() {
        val s = host(tv = false)
        play(s, 1013)
        assertEquals(View.INVISIBLE, s.view<View>(androidx.media3.ui.R.id.exo_progress).visibility)
        assertEquals(View.VISIBLE, s.view<View>(R.id.liveStreamFrame).visibility)
    }

    @Test
    @Config(qualifiers = "normal")
    fun aShortWindowOnAPhoneStopsBlinkingWhenItGoesLiveAfterTwoPauses() {
        val s = host(tv = false)
        val player = play(s, 1013)
        player.nativePlayer.playWhenReady = false  // each pause: "Back to Live", blinking (Robolectric ends a blink after 2 s)
        player.play()
        player.nativePlayer.playWhenReady = false
        assertEquals("Back to Live", label(s))
        s.view<View>(R.id.liveStreamFrame).performClick()

        assertEquals("Live", label(s))
        assertEquals(listOf<ValueAnimator>(), animators())
    }

    @Test
    @Config(qualifiers = "television")
    fun aLongWindowOnTvKeepsTheTimelineAndASeekForwardReturnsToLive() {
        val s = host(tv = true)
        val player = play(s, 1014)
        val live = player.currentPosition
        val behind = player.duration - live
        assertEquals(View.VISIBLE, s.view<View>(R.id.timeline_progress_tv).visibility)

        player.seekToPosition(live - 20_000)
        s.runUntil { label(s, R.id.liveStreamFrameTv) == "Back to Live" }
        assertEquals("Back to Live", label(s, R.id.liveStreamFrameTv))
        player.seekToPosition(live - 25_000)  // a second seek back: the button blinks on (Robolectric ends a blink after 2 s)
        player.seekToPosition(live + 1_000)
        s.runUntil { label(s, R.id.liveStreamFrameTv) == "Live" }
        assertBackAtLive(player, behind)
        assertEquals(listOf<ValueAnimator>(), animators())  // no blinking left
    }

    @Test
    @Config(qualifiers = "normal")
    fun seekingShowsTheStoryboardPreviewOfThatPosition() {
        val s = host(tv = false)
        val player = s.build { enableAutoplay(true).setSeekPreviewEnabled(1) }
        player.loadVideo(46046, 1011)  // its storyboard: one cue a second, each a quarter (80x45) of the 160x90 sprite
        s.runUntil { player.currentPosition > 1_000 }
        player.pause()
        player.showControls()
        s.idle(100)
        val preview = s.view<ImageView>(R.id.previewImageView)
        repeat(2) {  // starts scrubbing, then moves, as a drag on the bar does
            s.view<View>(androidx.media3.ui.R.id.exo_progress).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        }
        s.idle(100)
        assertEquals(View.VISIBLE, s.view<View>(R.id.previewFrameLayout).visibility)

        s.runUntil { preview.drawable != null }  // the sprite (the storyboard's name, .jpg), cut by the cue's xywh
        val bitmap = (preview.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(80, 45), listOf(bitmap.width, bitmap.height))
    }

    @Test
    @Config(qualifiers = "television")
    fun aMonetizedLiveStreamAsksForItsIntervalMidrollAndPlaysOnAfterIt() {
        // player 46051: monetize on, ad schedule 8 (no preroll, a midroll every 3 s: HlsAds counts down while the
        // stream plays); IMA's ad engine does not run here (README): its request is answered with the error callback
        val s = host(tv = true)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        BridPlayerImpl.setHasInternet(player, true)
        player.loadVideo(46051, 1014)
        live = player
        s.runUntil { player.nativePlayer?.currentManifest != null }
        player.nativePlayer.setVideoSurface(Surface(SurfaceTexture(false)))
        fun requests() = StandInRig.pings().count { "id=1014" in it && "e=r&" in it && "as=23&" in it }
        s.runUntil { requests() == 1 }
        assertEquals(1, requests())
        assertTrue(player.isPlayingAd)

        imaPlayer(player)!!.onAdAfterError()
        s.runUntil { player.nativePlayer.isPlaying }
        assertTrue(player.nativePlayer.isPlaying)
    }

    /**
     * Back at live: as far behind the window's end as at the start ([behind]), give or take what the window's 2 s
     * slides (a position is read from its start) and play move it meanwhile.
     */
    private fun assertBackAtLive(player: BridPlayer, behind: Long) {
        val now = player.duration - player.currentPosition
        assertTrue("$now $behind", now in behind - 3_000..behind + 3_000)
    }

    private fun imaPlayer(player: BridPlayer) = BridPlayerImpl::class.java.getDeclaredField("imaPlayer")
        .apply { isAccessible = true }.get(player) as ImaPlayer?
}
