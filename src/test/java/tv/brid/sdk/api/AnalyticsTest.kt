/*
 * Drives a BridPlayer built by StandInPlayer and checks the analytics pings recorded by
 * StandInRig.pings, along with the ad mute button. Each test first notes how many pings exist and
 * then reads only the later ones. The ad tests reach ImaPlayer's private fields by reflection. The
 * viewability test hands ImaPlayer a dynamic proxy for IMA's ads manager that only captures the
 * event listener, so the ad break is started by firing CONTENT_PAUSE_REQUESTED by hand.
 */
package tv.brid.sdk.api

import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.sdk.R
import tv.brid.sdk.api.StandInRig.pings
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer
import java.lang.reflect.Proxy

/** The analytics pings of pause, resume, next, previous and an ad's viewability reach the stand-in with their query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class AnalyticsTest {
    @Test
    fun pauseResumeNextAndPreviousPingTheStandIn() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) }
        val before = pings().size
        player.loadPlaylist(46046, 100)
        s.runUntil { player.currentPosition > 0 }
        // The first click pauses the playing video and the second resumes it.
        s.view<View>(R.id.exo_play_pause_tv).performClick()
        s.view<View>(R.id.exo_play_pause_tv).performClick()
        player.next()
        s.runUntil { player.currentVideo?.id == 1002 && player.currentPosition > 0 }
        player.previous()
        // each ping is its own asynchronous request, so they may reach the stand-in in any order
        val sent = { pings().drop(before).filter { Regex("&e=(pa|re|n|p)&").containsMatchIn(it) } }
        // Waits for at least four matching pings: the pause, the resume, and one each from next()
        // and previous().
        s.runUntil { sent().size >= 4 }

        fun ping(id: Int, e: String) = "stats-dev.videoplatform.example/ping.gif?p=1&pid=46046&ow=1&id=$id&s=1920%7C1080" +
            "&e=$e&b=o&dp=s&iv=0&pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT&plid=100&ch=1"
        // Both lists are sorted, so the order of arrival does not matter; the next ping carries
        // 1002 and the other three carry 1001.
        assertEquals(listOf(ping(1001, "pa"), ping(1001, "re"), ping(1002, "n"), ping(1001, "p")).sorted(), sent().sorted())
    }

    /** A stand-in for an IMA type: [answer] by method name, else the return type's default. */
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            answer(m.name, args) ?: if (m.returnType.isPrimitive && m.returnType != Void.TYPE)
                // When the lambda gives null and the return type is primitive, its default value
                // (0, false and so on) is read from a one-element array, because returning null
                // there would fail on unboxing.
                java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.returnType, 1), 0) else null
        })

    @Test
    @Config(qualifiers = "normal") // a phone: the ad's viewability is measured off TV only
    fun anAdInViewForTwoSecondsPingsItsViewability() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        BridPlayerImpl.setHasInternet(player as BridPlayerImpl, true)  // as in AdsTest
        val before = pings().size
        player.loadVideo(46047, 1007)
        s.runUntil { pings().drop(before).any { "e=r&" in it } }
        // IMA's ad engine does not run here (README): its ads manager is stood in for, and starts the ad break
        val ima = BridPlayerImpl::class.java.getDeclaredField("imaPlayer").apply { isAccessible = true }.get(player) as ImaPlayer
        // Calling ImaPlayer's own loaded-ads listener directly hands it the proxy manager.
        val loaded = ImaPlayer::class.java.getDeclaredField("adsLoaderListener").apply { isAccessible = true }.get(ima) as ImaPlayer.AdsLoaderListener
        var listener: AdEvent.AdEventListener? = null
        val manager = fake(AdsManager::class.java) { name, args -> if (name == "addAdEventListener") listener = args!![0] as AdEvent.AdEventListener; null }
        loaded.onAdsManagerLoaded(fake(AdsManagerLoadedEvent::class.java) { name, _ -> if (name == "getAdsManager") manager else null })
        // listener is still null unless ImaPlayer called addAdEventListener while handling the
        // loaded event, and then the test fails at this call.
        listener!!.onAdEvent(fake(AdEvent::class.java) { name, _ -> if (name == "getType") AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED else null })
        s.runUntil { pings().drop(before).any { "e=vi&" in it } }

        // The screen part here is 1080|608, not the TV test's 1920|1080, because this test runs
        // under the phone qualifier.
        val viewable = "stats-dev.videoplatform.example/ping.gif?p=1&pid=46047&ow=1&id=1007&s=1080%7C608&e=vi&pub=p&b=o" +
            "&dp=m&iv=1&as=21&pp=0&sc=7&pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT&at=0&par=i&wp=1"
        assertTrue(pings().drop(before).toString(), viewable in pings().drop(before))
    }

    @Test
    @Config(qualifiers = "normal") // a phone: the custom ad controls are off TV only
    fun theAdsMuteButtonMutesAnAudibleAdAndUnmutesIt() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        BridPlayerImpl.setHasInternet(player as BridPlayerImpl, true)
        val before = pings().size
        player.loadVideo(46047, 1007)
        s.runUntil { pings().drop(before).any { "e=r&" in it } }
        val ima = BridPlayerImpl::class.java.getDeclaredField("imaPlayer").apply { isAccessible = true }.get(player) as ImaPlayer
        val adPlayer = ImaPlayer::class.java.getDeclaredField("imaPlayer").apply { isAccessible = true }.get(ima) as ExoPlayer
        s.view<View>(R.id.ad_mute).performClick()
        // The first click mutes the ad to 0 and the second restores 0.7.
        assertEquals(0f, adPlayer.volume)
        s.view<View>(R.id.ad_mute).performClick()
        assertEquals(0.7f, adPlayer.volume)
    }
}
