/*
 * Exercises the SDK's Retrofit calls and its analytics ping under Robolectric against the server
 * the tests run with. fetch starts a call with a FetchData callback that keeps whichever of its
 * three answers arrives first, then pumps the main looper for up to 20 s. The tests cast that
 * answer to Api, or compare it with an error string. The HTTP-status test makes no request and
 * hands GeneralResponse a built 500 response. The ping test polls the server's recorded ping lines
 * until the expected one appears.
 */
package tv.brid.sdk.brid_network.network

import android.os.Looper
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import tv.brid.domain.Api
import tv.brid.domain.Channel
import tv.brid.sdk.AnalyticService
import tv.brid.sdk.Analytics
import tv.brid.sdk.api.SdkContainerImpl
import tv.brid.sdk.brid_network.network.location.GeoLocation
import java.net.URL

/** The SDK's calls against the stand-in server (stubs/server), as the player makes them. */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    /**
     * Each test instance gets its own container on the Robolectric application, and every provide
     * call draws its service from it.
     */
    private val container = SdkContainerImpl(RuntimeEnvironment.getApplication())

    /** Runs the call and waits on the main looper, where Retrofit delivers, for its FetchData answer. */
    private fun fetch(call: (FetchData) -> ApiCall): Any {
        var answer: Any? = null
        val callback = object : FetchData {
            override fun onResult(api: Api, token: String?) { answer = api }
            override fun error(error: String) { answer = error }
            override fun onLocation(location: GeoLocation) { answer = location }
        }
        // call() only starts the request; the answer arrives later on the main looper, hence the
        // polling loop.
        call(callback).call()
        val end = System.currentTimeMillis() + 20_000
        // The sleep gives the network thread real time to finish, while idleFor advances the
        // looper's clock and runs what Retrofit posted.
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // No answer within 20 s fails the test instead of returning null.
        return answer ?: throw AssertionError("no answer")
    }

    private fun ids(api: Any) = (api as Api).video!!.map { it.id }

    @Test
    fun videoByPlayerAndVideoIdWithItsConfigAndRelated() {
        val api = fetch { container.provide(GetVideo::class.java, GetVideoConfig(46046, it, 1003, "t")) } as Api
        assertEquals(listOf(1003), ids(api))
        assertEquals("The Long Road", api.video!![0].name)
        assertEquals(listOf(1004), api.related!!.map { it.id })
        assertEquals(46046, api.player!!.id)
        assertEquals("continuous", api.player!!.playlistPlayback)
        assertEquals("https://services.player.example/media/red.mp4", api.video!![0].source!!.sd)
    }

    @Test
    fun unknownIdsReachError() {
        // a service error comes as a successful answer's error object, whose type is reported
        assertEquals("Video not found", fetch { container.provide(GetVideo::class.java, GetVideoConfig(46046, it, 9999, null)) })
        // GetPlaylist is built directly with player id 1, which the server does not know, and the
        // test expects the player error text back.
        assertEquals("Player not found", fetch { GetPlaylist(1, 100, it) })
    }

    @Test
    fun anHttpErrorStatusReachesError() {
        var answer: String? = null
        val callback = object : FetchData {
            override fun onResult(api: Api, token: String?) {}
            override fun error(error: String) { answer = error }
            override fun onLocation(location: GeoLocation) {}
        }
        // onResponse is called directly with a call from a NetworkModuleContainer model and a 500
        // response with an empty body, so the error text checked is GeneralResponse's generic one,
        // not a service error type.
        GeneralResponse(callback, GeneralResponse.API_GET_VIDEO_CALL).onResponse(
            NetworkModuleContainer().getModel(null).getVideoData(46046, 1003), Response.error(500, "".toResponseBody()))
        assertEquals("Problem in communication", answer)
    }

    @Test
    fun analyticsPingReachesTheStandInWithItsQuery() {
        val ping = Analytics().createLogStatData("1", "1", "46046", "1001", "s", "", "", "", "", "", "s", "0",
            "", "", "", "", 100, Channel(3, "Science Fiction"))
        container.provide(AnalyticService::class.java).sendAnalytics(ping)
        // The expected line is the host, path and query of the ping in the order Analytics builds
        // them. Lines are compared as whole strings, so reordered parameters fail the test.
        val expected = "stats-dev.videoplatform.example/ping.gif?p=1&pid=46046&ow=1&id=1001&e=s&b=o&dp=s&iv=0" +
            "&pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT&plid=100&ch=3"
        val end = System.currentTimeMillis() + 20_000
        var pings = ""
        // The ping may reach the server only after sendAnalytics returns, so the recorded lines
        // are fetched every 100 ms until the line is there or 20 s pass.
        while (!pings.lines().contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            pings = URL("https://stats-dev.player.example/stand-in/pings").readText()
        }
        assertTrue(pings, pings.lines().contains(expected))
    }
}
