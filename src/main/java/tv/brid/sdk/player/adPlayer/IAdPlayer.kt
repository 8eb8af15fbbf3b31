/*
 * Abstract base for ad players that also creates and keeps two concrete kinds. Each createAdPlayer
 * overload builds either an ImaPlayer or a WebPlayer, stores it in its own field in place of any
 * earlier one, and returns it. getAdPlayer then looks up the stored player by AdPlayerType.
 * isAdPlaying combines this instance's isAdInProgress with that of each stored player, while
 * subclasses supply the playback, ad request, analytics, mute and release behavior.
 */
package tv.brid.sdk.player.adPlayer

import android.webkit.WebView
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import tv.brid.domain.Partner
import tv.brid.domain.Player
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.engine.AnalyticsSender
import tv.brid.sdk.engine.ads.AdAnalyticDC
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.player.BridStyledPlayerView
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer
import tv.brid.sdk.player.adPlayer.web.WebPlayer
import tv.brid.sdk.player.listeners.BridPlayerListener

@UnstableApi
abstract class IAdPlayer {

    /**
     * Set only by the IMA overload of createAdPlayer, and setImaPlayAd needs it to be non-null.
     */
    private var imaPlayer: ImaPlayer? = null
    private var webPlayer: WebPlayer? = null

    fun createAdPlayer(
        originPlayer: ExoPlayer?,
        playerView: BridStyledPlayerView?,
        adProvider: AdProvider?,
        analyticsSender: AnalyticsSender?,
        adType: Int,
        bridPlayer: BridPlayer?,
        mListener: BridPlayerListener?,
        videoCmsSettings: Player?,
        language: String?
    ): IAdPlayer? {
        // All arguments are passed on unchanged, and a later call replaces the stored player.
        imaPlayer = ImaPlayer(
            originPlayer, playerView, adProvider, analyticsSender, adType,
            bridPlayer, mListener, videoCmsSettings, language
        )
        return imaPlayer
    }

    fun createAdPlayer(
        webView: WebView?,
        partnerVO: Partner?,
        playerVO: Player?,
        bridPlayer: BridPlayer?,
        adAnalyticDC: AdAnalyticDC?,
        adTagVOArrayList: ArrayList<AdTagVO>?
    ): IAdPlayer? {
        webPlayer = WebPlayer(
            webView, partnerVO, playerVO, bridPlayer, adAnalyticDC, adTagVOArrayList
        )
        return webPlayer
    }

    /**
     * The when has to be exhaustive because its value is returned, so it covers every
     * AdPlayerType. The result is null for a null type, or when that kind was never created.
     */
    fun getAdPlayer(adPlayerType: AdPlayerType?): IAdPlayer? {
        return when (adPlayerType) {
            AdPlayerType.ImaPlayer -> {
                imaPlayer
            }
            AdPlayerType.WebPlayer -> {
                webPlayer
            }
            null -> null
        }
    }

    /**
     * True if this ad player, or either player it created, reports an ad in progress.
     */
    val isAdPlaying: Boolean
        get() {
            if (isAdInProgress) return true
            if (imaPlayer != null) {
                if (imaPlayer!!.isAdInProgress) return true
            }
            if (webPlayer != null) {
                if (webPlayer!!.isAdInProgress) return true
            }
            return false
        }

    fun setImaPlayAd() {
        // Throws NullPointerException if the IMA overload of createAdPlayer has not run on this
        // instance.
        imaPlayer!!.onResumeEvent(1)
    }

    abstract fun getAdPlayerType(): AdPlayerType

    abstract fun playAd(adTags: ArrayList<AdTagVO>, adAnalyticDC: AdAnalyticDC)

    abstract fun setAdRequest(adString: String)

    abstract fun setAnalytics(adAnalyticDC: AdAnalyticDC)

    abstract fun setPlayerData(player: Player, partner: Partner)

    abstract fun loadAdContent()

    abstract fun releaseAdsLoader()

    abstract fun releaseAdPlayer()

    abstract fun pause()

    abstract fun muteAdVideo(isMuted: Boolean?)

    /**
     * isAdPlaying reads this value both for this instance and for each stored player.
     */
    abstract val isAdInProgress: Boolean
}
