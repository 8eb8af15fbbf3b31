/*
 * Contract for the per-stream UI and seek handling that HlsSupport implements for HLS playback.
 */
package tv.brid.sdk.hls

import androidx.media3.common.Timeline

interface VideoSupport {
    fun adjustUI()
    fun turnOffLiveIcon(isEnabled: Boolean)
    fun manipulateLiveButton(isEnabled: Boolean)
    fun onSeekProcessed(seek: Long)
    fun removeAdjustUI()
    fun continueSeek()
    fun onTimelineChanged(timeline: Timeline)
}
