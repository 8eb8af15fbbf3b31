package tv.brid.sdk.api

import android.graphics.drawable.PictureDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import tv.brid.sdk.R
import tv.brid.sdk.Utils

/** What the player lays over the video: poster, age gate, title, credits, skin icons, branding, the network-lost mark. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class BridPlayerOverlaysTest {
    /**
     * Collects every BridAgeRestricted in the holder's tree, depth first, without searching inside
     * a gate. Each load of a gated video adds a new gate, which is why the second load below waits
     * for two.
     */
    private fun StandInPlayer.gates(): List<BridAgeRestricted> {
        val found = mutableListOf<BridAgeRestricted>()
        fun walk(v: View) {
            if (v is BridAgeRestricted) found.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(holder.rootView)
        return found
    }

    @Test
    fun thePosterStartsTheVideo() {
        val s = StandInPlayer(tv = true)
        val player = s.build()
        player.loadVideo(46050, 1003) // a player without autoplay
        // findViewById returns null until the poster is in the tree, hence the safe call. isShown
        // also needs every parent to be visible.
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.play_button_poster)?.isShown == true }
        assertTrue(s.view<View>(R.id.play_button_poster).isShown)
        // With no autoplay, a second of idling must leave the position at exactly zero.
        s.idle(1000)
        assertEquals(0L, player.currentPosition)
        s.view<View>(R.id.play_button_poster).performClick()
        s.runUntil { player.currentPosition > 0 }
        assertTrue(player.currentPosition > 0)
    }

    @Test
    fun aPosterToldToShowNoPlayButtonHidesIt() {
        val poster = BridPoster(StandInPlayer(tv = true).activity, null as String?)
        poster.setShowPlayButton(false)
        poster.initializePoster(null, null)
        assertEquals(View.GONE, poster.playButton.visibility)
    }

    @Test
    fun skinMarkupThatCannotBeSplitGivesNoIcon() {
        val context = RuntimeEnvironment.getApplication()
        assertNull(Utils.convertSvgToDrawable("<svg/>", context)) // no "><"
        assertNull(Utils.convertSvgToDrawable("<svg><path d=\"M0 0\"/></svg>", context)) // no space before it
    }

    @Test
    fun theTvAgeGateStartsOnConfirmOnly() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46048, 1010) // age_gate_id 3; the player's skin
        s.runUntil { s.gates().isNotEmpty() }
        // Declining keeps the gate up, and no play event arrives within 2 s. The video is then
        // loaded again, which adds a second gate, and only that gate's confirm starts playback.
        s.gates()[0].findViewById<View>(R.id.btnDeclineAgeTv).performClick()
        s.idle(2000)
        assertFalse(s.events.toString(), "play" in s.events)
        assertTrue(s.gates()[0].isAgeRestrictedShowing)
        player.loadVideo(46048, 1010)
        s.runUntil { s.gates().size == 2 }
        s.gates()[1].findViewById<View>(R.id.btnConfirmAgeTv).performClick()
        s.runUntil { player.currentPosition > 0 }
        assertTrue(s.events.toString(), "play" in s.events)
        assertFalse(s.gates()[1].isAgeRestrictedShowing)
        assertTrue(s.view<ImageButton>(R.id.brid_exo_next).drawable is PictureDrawable) // the skin on a TV too
    }

    @Test
    fun anAgeGatedNextVideoWaitsBehindItsGateUntilConfirmed() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        player.loadPlaylist(46046, 102) // 1001, then 1010 with an age gate
        s.runUntil { player.currentPosition > 0 }
        player.next()
        s.runUntil { s.gates().isNotEmpty() }
        s.idle(500)
        // While the next video's gate is up, the current item is still 1001 and playWhenReady is
        // off, so the gated video is neither current nor playing.
        assertEquals("1001", player.nativePlayer.currentMediaItem?.mediaId)
        assertFalse(player.nativePlayer.playWhenReady)
        s.gates()[0].findViewById<View>(R.id.btnConfirmAgeTv).performClick()
        s.runUntil { player.nativePlayer.currentMediaItem?.mediaId == "1010" && player.currentPosition > 0 }
        assertTrue(player.nativePlayer.isPlaying)
    }

    @Test
    @Config(qualifiers = "normal") // a phone
    fun aPhoneShowsTitleCreditsAndSkinIconsAfterTheAgeCheck() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        BridPlayerImpl.setHasInternet(player as BridPlayerImpl, true) // what the app's network observer sets
        player.loadVideo(46048, 1010) // a skin; the video's age gate and credits
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.btnConfimAge)?.isShown == true }
        // A 1990 birth date (month 0 is January) is set before confirming, so the phone gate lets
        // playback start.
        s.view<DatePicker>(R.id.datePicker).updateDate(1990, 0, 1)
        s.view<View>(R.id.btnConfimAge).performClick()
        s.runUntil { player.currentPosition > 0 }
        player.showControls()
        s.idle(200)
        assertEquals("Midnight Verdict", s.view<TextView>(R.id.exo_title).text.toString())
        assertEquals("Cast: placeholder players", s.view<TextView>(R.id.credits_text).text.toString())
        assertTrue(s.view<ImageButton>(R.id.exo_share).drawable is PictureDrawable)
        val watermark = s.view<View>(R.id.watermark)
        assertEquals(View.VISIBLE, watermark.visibility)
        watermark.performClick()
        // The watermark click starts an activity. The shadow's next started intent carries the
        // brand link from the player's configuration.
        assertEquals("https://brand.example/", shadowOf(s.activity).nextStartedActivity.dataString)
    }

    @Test
    @Config(qualifiers = "normal") // a phone: its control bar carries the no-network mark
    fun theNetworkLostMarkShowsWhileOfflineAndPlaybackGoesOnWhenTheNetworkReturns() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        val connectivity = shadowOf(s.activity.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        // report calls every registered callback, so each network listener in the SDK sees the
        // same network come and go. The first call brings it up before the load.
        fun report(up: Boolean) = connectivity.networkCallbacks.forEach { if (up) it.onAvailable(network) else it.onLost(network) }
        report(true)
        player.loadVideo(46046, 1001)
        s.runUntil { player.currentPosition > 0 }
        report(false)
        s.idle(100)
        assertEquals(View.VISIBLE, s.view<View>(R.id.bottom_no_network).visibility)
        // While offline, the no-network mark replaces the basic controls in the phone's control
        // bar.
        assertEquals(View.GONE, s.view<View>(androidx.media3.ui.R.id.exo_basic_controls).visibility)
        val lost = player.currentPosition
        report(true)
        // Playback must move more than 500 ms past the position read when the network went down.
        s.runUntil { player.currentPosition > lost + 500 }
        assertEquals(View.GONE, s.view<View>(R.id.bottom_no_network).visibility)
        assertEquals(View.VISIBLE, s.view<View>(androidx.media3.ui.R.id.exo_basic_controls).visibility)
        assertTrue(player.currentPosition > lost + 500)
    }

    @Test
    @Config(qualifiers = "normal")
    fun aHandoverToAnotherNetworkLeavesNoNetworkLostMark() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        val connectivity = shadowOf(s.activity.getSystemService(ConnectivityManager::class.java))
        val wifi = ShadowNetwork.newInstance(1)
        val mobile = ShadowNetwork.newInstance(2)
        connectivity.networkCallbacks.forEach { it.onAvailable(wifi) }
        player.loadVideo(46046, 1001)
        s.runUntil { player.currentPosition > 0 }
        connectivity.networkCallbacks.forEach { it.onAvailable(mobile) } // the new network comes up before the old one goes
        connectivity.networkCallbacks.forEach { it.onLost(wifi) }
        s.idle(100)
        // With two networks reported and only the first lost, the mark stays gone and the controls
        // stay visible.
        assertEquals(View.GONE, s.view<View>(R.id.bottom_no_network).visibility)
        assertEquals(View.VISIBLE, s.view<View>(androidx.media3.ui.R.id.exo_basic_controls).visibility)
    }
}
