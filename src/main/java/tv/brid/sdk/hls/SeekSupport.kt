/*
 * Contract for the seek and live-button UI behaviour that HlsSupport delegates to.
 */
package tv.brid.sdk.hls

interface SeekSupport {
    fun adjustUI()
    fun removeTvLiveIcon(isEnabled: Boolean)
    fun onPlayPauseStatusChange(isEnabled: Boolean)
    fun onSeek(pos: Long)
    fun removeAdjustUI()
    fun onTimeline(pos: Long? = null)
}
