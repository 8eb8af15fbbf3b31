package tv.brid.sdk.api

import android.app.Activity
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.domain.Api
import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.R
import tv.brid.sdk.Utils
import tv.brid.sdk.api.StandInRig.pings
import tv.brid.sdk.api.StandInRig.runUntil
import tv.brid.sdk.brid_network.network.FetchData
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer

/**
 * Player 46047 (monetize on, ad schedule 7 of the stand-in: a preroll waterfall of Prebid then a VAST tag, a
 * midroll at 50 %, a postroll) playing video 1007. The IMA SDK's ad engine does not run under Robolectric
 * (README), so each IMA request is answered here with IMA's error callback (ImaPlayer.onAdAfterError).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class AdsTest {
    private lateinit var host: StandInPlayer
    private lateinit var activity: Activity
    private lateinit var player: BridPlayer

    @Before
    fun setUp() {
        host = StandInPlayer(tv = true)
        activity = host.activity
        player = host.build { setPlayerControlsEnabled(false).enableAutoplay(true) }
        // what the player's network observer sets in an app once the network reports in (no callback does here)
        BridPlayerImpl.setHasInternet(player as BridPlayerImpl, true)
    }

    private fun imaPlayer() = BridPlayerImpl::class.java.getDeclaredField("imaPlayer")
        .apply { isAccessible = true }.get(player) as ImaPlayer?

    @Test
    fun prebidWithoutDemandFallsToImaAndEachAdErrorResumesTheContentThroughMidAndPostroll() {
        player.loadVideo(46047, 1007)
        // Prebid answers no bids: the waterfall's next source, the VAST tag, goes to IMA with its macros filled
        runUntil { pings().any { "id=1007" in it && "e=r&" in it } }
        val preroll = "ping.gif?p=1&pid=46047&ow=1&id=1007&s=1920%7C1080&e=r&pub=p&b=o&dp=s&iv=0&as=21&pp=0&sc=7" +
            "&pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT&at=0&par=i&wp=1"
        assertTrue(pings().toString(), pings().any { it.endsWith(preroll) })
        assertTrue(pings().toString(), pings().any { "adapi.example%2Fvast%2F21.xml%3Fvid%3D1007%26pid%3D46047%26w%3D640%26h%3D360" in it })
        assertTrue(player.isPlayingAd)  // read from the ImaPlayer itself

        // a surface, so that the content's first frame is rendered and the midrolls get scheduled
        (player as BridPlayerImpl).nativePlayer.setVideoSurface(Surface(SurfaceTexture(false)))
        imaPlayer()!!.onAdAfterError()
        runUntil { player.currentPosition > 0 }
        assertTrue(player.currentPosition > 0)
        for (next in listOf("23", "24")) {  // the midroll at 50 % of 3 s, then the postroll, each failing in turn
            runUntil { pings().any { "vast%2F$next.xml" in it } }
            imaPlayer()!!.onAdAfterError()
        }
        runUntil { pings().any { "id=1007" in it && "e=lq" in it } }

        assertEquals(listOf("21", "23", "24"), pings().filter { "vid%3D1007" in it }.mapNotNull { Regex("vast%2F(\\d+)").find(it)?.groupValues?.get(1) }.take(3))
        assertTrue(pings().toString(), pings().any { "id=1007" in it && "e=lq" in it })
    }

    @Test
    fun theAdOffsetAndFrequencyLeaveOutEveryOtherVideo() {
        // offset 1, frequency 2: the first video played by this player has ads, the second has none
        activity.applicationContext.getSharedPreferences("BridPlayer46047", 0).edit().putInt("videosPlayed", 1).commit()
        player.loadVideo(46047, 1007)
        runUntil { player.currentPosition > 0 }

        assertTrue(player.currentPosition > 0)
        assertEquals(null, imaPlayer())
    }

    @Test
    fun afterThePrerollAWifiOnlyPlayerOnMobileDataShowsThePosterInsteadOfAutoplaying() {
        val impl = player as BridPlayerImpl
        // autoplay on ad and on Wi-Fi only; Robolectric's device is on mobile data, so the player waits on its poster
        impl.loadVideo(46047, 1007, object : FetchData by impl {
            override fun onResult(api: Api, token: String?) =
                impl.onResult(api.copy(player = api.player!!.copy(autoplay_on_ad = true, autoplay_wifi_only = true)), token)
        }, null)
        host.runUntil { activity.findViewById<View>(R.id.play_button_poster) != null }
        impl.hidePoster()  // as the preroll's start does
        impl.onAdsCompleted(0, true)  // the ad provider's report at the preroll's end
        assertNotNull(activity.findViewById<View>(R.id.play_button_poster)) // the poster is back
        assertFalse(host.events.toString(), "videoautoplay" in host.events)
        assertFalse(impl.nativePlayer.playWhenReady)
    }

    @Test
    fun theAdTagCarriesTheVideosTitleAndDescriptionEncoded() {
        val url = Utils.formatAdUrl(activity, "https://adapi.example/vast/21.xml?t=[video_title]&d=[description]", HashMap(), 0,
            640, 360, Video(name = "Night & Day #2", description = "A film"), Player(id = 46047), null)
        assertEquals("https://adapi.example/vast/21.xml?t=Night%20%26%20Day%20%232&d=A%20film", url)
    }
}
