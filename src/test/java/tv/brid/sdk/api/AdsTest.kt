package tv.brid.sdk.api

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.View
import android.webkit.WebView
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.PlayerMessage
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.brid.domain.AdSource
import tv.brid.domain.Api
import tv.brid.domain.Mobile
import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.R
import tv.brid.sdk.Utils
import tv.brid.sdk.api.StandInRig.pings
import tv.brid.sdk.api.StandInRig.runUntil
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.brid_network.domain.MidrollData
import tv.brid.sdk.brid_network.network.FetchData
import tv.brid.sdk.engine.ads.AdAnalyticDC
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.engine.ads.AdScheduler
import tv.brid.sdk.engine.ads.IAdProvider
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer
import tv.brid.sdk.player.adPlayer.web.WebPlayer
import java.lang.reflect.Proxy
import java.time.Duration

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

    private fun field(of: Any, name: String): Any? = of.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(of)

    /** A stand-in for an IMA type (as in AnalyticsTest): [answer] by method name, else the return type's default. */
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            answer(m.name, args) ?: if (m.returnType.isPrimitive && m.returnType != Void.TYPE)
                java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.returnType, 1), 0) else null
        })

    /** The preroll's VAST tag has gone to IMA, and IMA's ads manager (stood in for, recording its [calls]) is loaded. */
    private fun imaWithAdsManager(calls: MutableList<String> = mutableListOf()): ImaPlayer {
        val before = pings().size
        player.loadVideo(46047, 1007)
        runUntil { pings().drop(before).any { "id=1007" in it && "e=r&" in it } }
        val ima = imaPlayer()!!
        val manager = fake(AdsManager::class.java) { name, _ -> calls.add(name); null }
        (field(ima, "adsLoaderListener") as ImaPlayer.AdsLoaderListener)
            .onAdsManagerLoaded(fake(AdsManagerLoadedEvent::class.java) { name, _ -> if (name == "getAdsManager") manager else null })
        return ima
    }

    @Test
    fun aPausedAndResumedAdPausesAndKeepsOneProgressLoop() {
        val ima = imaWithAdsManager()
        val adPlayer = field(ima, "videoAdPlayer") as VideoAdPlayer
        var progress = 0
        adPlayer.addCallback(fake(VideoAdPlayer.VideoAdPlayerCallback::class.java) { name, _ -> if (name == "onAdProgress") progress++; null })
        val ad = AdMediaInfo("https://services.player.example/media/blue.mp4")
        adPlayer.playAd(ad)
        adPlayer.pauseAd(ad)  // the ad has no media yet: it is not playing
        assertFalse((field(ima, "imaPlayer") as ExoPlayer).playWhenReady)
        adPlayer.playAd(ad)   // IMA resumes a paused ad with playAd
        adPlayer.stopAd(ad)
        progress = 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, progress)
    }

    @Test
    fun aSkippedAdLeavesOneEndForTheNextAd() {
        val ima = imaWithAdsManager()
        val adPlayer = field(ima, "videoAdPlayer") as VideoAdPlayer
        var ended = 0
        adPlayer.addCallback(fake(VideoAdPlayer.VideoAdPlayerCallback::class.java) { name, _ -> if (name == "onEnded") ended++; null })
        val (skipped, next) = listOf("red", "blue").map { AdMediaInfo("https://services.player.example/media/$it.mp4") }
        adPlayer.loadAd(skipped, fake(AdPodInfo::class.java))
        adPlayer.stopAd(skipped)
        adPlayer.loadAd(next, fake(AdPodInfo::class.java))
        adPlayer.playAd(next)
        (field(ima, "imaPlayer") as ExoPlayer).setVideoSurface(Surface(SurfaceTexture(false)))
        runUntil { (field(ima, "imaPlayer") as ExoPlayer).playbackState == androidx.media3.common.Player.STATE_ENDED }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ended)
    }

    @Test
    fun releasingTheAdPlayerDestroysItsAdsManager() {
        val calls = mutableListOf<String>()
        imaWithAdsManager(calls).releaseAdPlayer()
        assertTrue(calls.toString(), "destroy" in calls)
    }

    @Test
    fun aFailedPrebidInitialisationMovesTheWaterfallOn() {
        val before = pings().size
        player.loadVideo(46047, 1007)
        runUntil { pings().drop(before).any { "id=1007" in it && "e=r&" in it } }
        (player as BridPlayerImpl).nativePlayer.setVideoSurface(Surface(SurfaceTexture(false)))
        // the Prebid step's initialisation reports a failure instead of IMA answering the VAST tag: the preroll ends
        val prebid = field(player, "prebidPlayer")!!
        (field(prebid, "listener") as SdkInitializationListener).onInitializationComplete(InitializationStatus.FAILED)
        runUntil { player.currentPosition > 0 }
        assertTrue(player.currentPosition > 0)
    }

    @Test
    fun theWebPlayerPlaysTheTagsItIsGiven() {
        val webView = WebView(activity)
        WebPlayer(webView, null, null, player, null, null)
            .playAd(arrayListOf(AdTagVO(id = 21, url = "https://adapi.example/vast/21.xml")), AdAnalyticDC(0, false, 0, 0, 21, "7"))
        assertEquals("javascript:playAd([{\"id\":21,\"url\":\"https://adapi.example/vast/21.xml\"}],0);", shadowOf(webView).lastLoadedUrl)
    }

    /** The ad provider's calls: the ids of the tags it plays, and its completions. */
    private class Requests : IAdProvider {
        val played = mutableListOf<Int?>()
        var completed = 0
        override fun playAd(adTags: ArrayList<Any>, adAnalyticDC: AdAnalyticDC) { played.add((adTags[0] as AdTagVO).id) }
        override fun onAdsCompleted(type: Int, isError: Boolean?) { completed++ }
        override fun killAdPlayer() {}
    }

    private fun slot(vararg ids: Int) = AdSlot(Mobile(ids.map { AdSource(ad = AdTagVO(id = it, url = "https://adapi.example/vast/$it.xml")) }))
    private val backfill = listOf(AdSource(ad = AdTagVO(id = 99, url = "https://adapi.example/vast/99.xml")))

    /** An ExoPlayer that records the positions of the messages the ad scheduler sends it. */
    private fun messages(positions: MutableList<Long>): ExoPlayer =
        Proxy.newProxyInstance(ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java)) { _, m, args ->
            if (m.name == "createMessage") PlayerMessage({ positions.add(it.positionMs) }, args!![0] as PlayerMessage.Target,
                Timeline.EMPTY, 0, Clock.DEFAULT, Looper.getMainLooper()) else null
        } as ExoPlayer

    @Test
    fun backfillJoinsEachSlotOnceAndLeavesTheSchedulesSlotsAsTheyWere() {
        val ads = Requests()
        val prerolls = listOf(slot(21), slot(22), slot(23))
        // split 0: the backfill goes behind each slot's own source; the third error switches to the backfill alone
        val provider = AdProvider("7", ads, true, backfill, false, 0)
        provider.checkPrerollAds(prerolls)
        repeat(3) { provider.checkAdForParamsAfterError() }
        assertEquals(listOf(21, 99, 22, 99), ads.played)
        assertEquals(listOf(1, 1, 1), prerolls.map { it.mobile.adSources.size })
    }

    @Test
    fun backfillWithoutAListOrASplitPlaysTheSlotsOwnAd() {
        val ads = Requests()
        AdProvider("7", ads, true, null, false, 100).checkPrerollAds(listOf(slot(21)))
        AdProvider("7", ads, true, backfill, false, null).checkPrerollAds(listOf(slot(22)))
        assertEquals(listOf(21, 22), ads.played)
    }

    @Test
    fun aCueAtTheVideosEndSchedulesNoMidroll() {
        val positions = mutableListOf<Long>()
        AdScheduler(AdProvider("7", Requests(), false, null, false, null), 100, messages(positions), listOf(slot(31)), MidrollData("50, 100", "%")).go()
        assertEquals(listOf(50_000L), positions)
    }

    @Test
    fun singlePlayRemovesTheMidrollThatPlayed() {
        val ads = Requests()
        val provider = AdProvider("7", ads, false, null, true, null)
        AdScheduler(provider, 100, messages(mutableListOf()), listOf(slot(31)), MidrollData("10, 30, 60", "s")).go()
        provider.checkAdForParamsSinglePlay(45_000)  // 10 s and 30 s are due: 30 s plays
        provider.checkAdForParamsAfterCompleted()
        provider.checkAdForParamsSinglePlay(50_000)  // a seek to 50 s: nothing more is due
        assertEquals(listOf(31), ads.played)
    }

    @Test
    fun afterThePrerollAWifiOnlyPlayerOnMobileDataShowsThePosterInsteadOfAutoplaying() {
        val impl = player as BridPlayerImpl
        // autoplay on ad and on Wi-Fi only; Robolectric's device is on mobile data, so the player waits on its poster
        impl.loadVideo(46047, 1007, object : FetchData by impl {
            override fun onResult(api: Api, token: String?) =
                impl.onResult(api.copy(player = api.player!!.copy(autoplay_on_ad = true, autoplay_wifi_only = true)), token)
        }, null)
        host.runUntil { activity.findViewById<View>(R.id.play_button_poster)?.isShown == true }
        impl.hidePoster()  // as the preroll's start does
        impl.onAdsCompleted(0, true)  // the ad provider's report at the preroll's end
        assertTrue(activity.findViewById<View>(R.id.play_button_poster)?.isShown == true) // the poster is back
        assertFalse(host.events.toString(), "videoautoplay" in host.events)
        assertFalse(impl.nativePlayer.playWhenReady)
    }

    @Test
    fun aConfigWithoutPartnerDataPlaysAndRequestsItsPreroll() {
        val impl = player as BridPlayerImpl
        impl.loadVideo(46047, 1007, object : FetchData by impl {
            override fun onResult(api: Api, token: String?) = impl.onResult(api.copy(partner = null), token)
        }, null)
        runUntil { imaPlayer()?.let { field(it, "currentAdTag") } != null }
        assertTrue(field(imaPlayer()!!, "currentAdTag").toString().contains("adapi.example/vast/21.xml"))
    }

    @Test
    fun theAdTagCarriesTheVideosTitleAndDescriptionEncoded() {
        val url = Utils.formatAdUrl(activity, "https://adapi.example/vast/21.xml?t=[video_title]&d=[description]", HashMap(), 0,
            640, 360, Video(name = "Night & Day #2", description = "A film"), Player(id = 46047), null)
        assertEquals("https://adapi.example/vast/21.xml?t=Night%20%26%20Day%20%232&d=A%20film", url)
    }
}
