/*
 * Picks a seek strategy for an HLS stream and forwards the player's UI and seek events to it. The
 * choice is made once at construction, from whether the device is a TV and from the stream
 * duration, and every later call delegates to that SeekSupport.
 */
package tv.brid.sdk.hls

import androidx.media3.common.Timeline

import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.isSDKRunningOnTvDevice

class HlsSupport(val player: BridPlayer): VideoSupport {
    var haveSupport = false
    var seekSupport: SeekSupport

    init {
        val isTv = player.getPlayerView(true).context.isSDKRunningOnTvDevice()
        seekSupport = when {
            (!isTv) -> {
                // Durations under 60000 ms get the no-seek variants, so 59999 ms gives
                // WithoutSeekSupport and 60000 ms gives WithSeekSupport.
                if (player.duration < 60000){
                    haveSupport = false
                    WithoutSeekSupport(player)
                } else {
                    haveSupport = true
                    WithSeekSupport(player)
                }
            }
            else -> {
                if (player.duration < 60000){
                    haveSupport = false
                    WithoutSeekSupportTv(player)
                } else {
                    haveSupport = true
                    WithSeekSupportTv(player)
                }
            }
        }
    }

    private fun isLive(currentPosition: Long)= currentPosition == (player.duration)
    override fun adjustUI(){
        seekSupport.adjustUI()
    }
    fun goAtStart() {
        player.onSeeked(0L)
    }

    fun goLive() {
        onSeekProcessed(player.duration)
    }

    override fun manipulateLiveButton(isEnabled: Boolean) {
        seekSupport.onPlayPauseStatusChange(isEnabled)
    }
    override fun onSeekProcessed(seek: Long) {
        // The player is moved only when it is not already at the exact duration, but the strategy
        // is told of every seek.
        if (!isLive(player.currentPosition)) {
            player.seekToPosition(seek)
        }
        seekSupport.onSeek(seek)
    }

    override fun removeAdjustUI() {
        seekSupport.removeAdjustUI()
    }

    override fun turnOffLiveIcon(isEnabled: Boolean) {
        // Only the TV variants get the live icon call.
        if (this.seekSupport is WithoutSeekSupportTv || this.seekSupport is WithSeekSupportTv) {
            seekSupport.removeTvLiveIcon(isEnabled)
        } else return
    }
    override fun continueSeek() {
    }

    override fun onTimelineChanged(timeline: Timeline) {
    }
}
