package tv.brid.sdk.api

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import tv.brid.sdk.brid_network.network.NetworkConnection
import java.net.URL
import java.time.Duration

/** What the SDK tests share: the stand-in decoder (README), the main looper run, the stand-in's pings. */
object StandInRig {
    fun addDecoder() {
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("standin.video.avc").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc") })
                    .setIsEncoder(false)
                    .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                        profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                        level = MediaCodecInfo.CodecProfileLevel.AVCLevel62
                    }))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .build()
            ).build()
        )
        ShadowMediaCodec.addDecoder("standin.video.avc", ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
    }

    /**
     * Starts the manifest's androidx.startup provider (ProcessLifecycleOwner, which the SDK's network monitor
     * hangs on), as the system does before an app's first activity: Robolectric starts no manifest provider.
     * That monitor is one per process: each test's app starts without the one an earlier test's players watch.
     */
    fun startProviders() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.movie.retroflix.androidx-startup")
        NetworkConnection::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Lets the main looper (where Retrofit and the player report) run until [done], or until both 20 s and 400 steps
     * (20 s of its clock, which the player plays by) have passed: under load a step takes longer (the first use of a
     * library in a sandbox loads it within a step), so 20 s alone can run out before the player got that far.
     */
    fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (!done() && (System.currentTimeMillis() < end || steps < 400)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(10)
        }
    }

    /** The pings the stand-in has recorded, one per line (host, path and query). */
    fun pings(): List<String> = URL("https://stats-dev.player.example/stand-in/pings").readText().lines()
}
