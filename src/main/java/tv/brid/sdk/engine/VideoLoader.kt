/*
 * Prepares one playlist video on the shared BridPlayer as soon as it is constructed and decides
 * whether to start playback or show the poster. Each init run picks a play strategy: the ads path
 * when both the player and the video are monetized, otherwise the plain path. start then runs that
 * strategy against the engine. For the first video, the autoplay mode, the preroll list and the
 * Wi-Fi state decide what happens. Later videos are only prepared unless restart marks the loader
 * as repeating.
 */
package tv.brid.sdk.engine

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.AutoplayMode
import tv.brid.sdk.Utils
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.api.BridPlayerImpl
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.player.ui.isWifiConnected

class VideoLoader(val video: Video,
    val videoIndex: Int,
    val playerVO: Player,
    val engine: IBridPlayerEngine,
    val prerolls: List<AdSlot>,
    val bridPlayer: BridPlayer,
    val isFirstVideo: Boolean,
    val controllerUiStatesManager: ControllsUiStatesManager,
    val context: Context,
    val autoplayMode: AutoplayMode){
    /**
     * Reassigned on each init run, so start always uses the strategy from the latest preparation.
     */
    private lateinit var playVideoStrategy: (IBridPlayerEngine) -> Unit
    var isRepeating = false

    init {
        init()
    }

    @OptIn(UnstableApi::class)
    private fun init() {
        Utils.log(VideoLoader::class.java, "init")
        bridPlayer.prepareVideo(video, videoIndex, video.defaultVideoUrl)
        val bridPlayerImpl = bridPlayer as? BridPlayerImpl
        // Both monetize flags are nullable, and null counts as not monetized. Each lambda ignores
        // its argument and uses the engine field.
        playVideoStrategy = if (playerVO.monetize == true && video.monetize == true) {
            { _: IBridPlayerEngine -> playVideoWithAdsStrategy(engine) }
        } else {
            { _: IBridPlayerEngine -> playVideoWithoutAdsStrategy(engine) }
        }
        if (isFirstVideo) {
            when (autoplayMode) {
                AutoplayMode.ONLY_AUTOPLAY -> {
                    // Only this mode and the Wi-Fi-only mode report an autoplay event. The safe
                    // cast yields null for other BridPlayer types, which skips the event.
                    start()
                    bridPlayerImpl?.sendAutoplayEvent()
                }

                AutoplayMode.AUTOPLAY_IF_AD_PRESENT -> if (prerolls.isNotEmpty()) {
                    start()
                } else {
                    bridPlayer.showPoster()
                }

                AutoplayMode.AUTOPLAY_ON_WIFI_ONLY -> if (isWifiConnected(context)) {
                    start()
                    bridPlayerImpl?.sendAutoplayEvent()
                } else {
                    bridPlayer.showPoster()
                }

                // Both conditions are required; for example, Wi-Fi with no prerolls shows the
                // poster.
                AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI -> if (isWifiConnected(context) && prerolls.isNotEmpty()) {
                    start()
                } else {
                    bridPlayer.showPoster()
                }

                AutoplayMode.AUTOPLAY_NO_AD -> bridPlayer.showPoster()
                else -> bridPlayer.showPoster()
            }
        } else if (isRepeating) {
            // Reached only for non-first videos after restart, and it leaves the video paused with
            // only the play button visible.
            bridPlayer.setStartButtonVisibility(false)
            bridPlayer.setPlayButtonVisiblity(true)
            bridPlayer.setNextButtonVisibility(false)
            bridPlayer.setPreviousButtonVisibility(false)
            bridPlayer.pause()
        }
    }

    /**
     * The flag is set before init so the repeat branch applies, and the controls UI is refreshed
     * after the buttons change. The flag stays true for any later restarts.
     */
    fun restart() {
        this.isRepeating = true
        init()
        controllerUiStatesManager.updateUI()
    }

    fun start() {
        Utils.log(VideoLoader::class.java, "start")
        playVideoStrategy.invoke(engine)
    }
}
