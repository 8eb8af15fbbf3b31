/*
 * Defines the calls a player makes into its engine, grouped into startup, ad, control,
 * playback-event, play/pause and network callbacks. In BridPlayerEngineNew, start builds the video
 * loader and startPlay starts it, so they run in that order.
 */
package tv.brid.sdk.engine

interface IBridPlayerEngine {

    //---------------------------player initialization-----------------------------
    fun start()

    fun restart()


    fun onContextPause()

    fun onContextResume()

    //------------------------Ads playback callbacks------------------------------
    fun playAds()

    /**
     * isError defaults to false. BridPlayerEngineNew's own call from onVideoEnded passes false
     * explicitly, and it handles adType -1 as a separate case.
     */
    fun onAdsCompleted(adType: Int, isError: Boolean? = false)


    //-------------Controls handlers--------------------------
    fun createVideoLoaderAfterVerification()

    fun returnRenditionMap(): Map<String, String>

    fun provideRenditionUrlForSelectedRendition(rendition: String): String

    fun renditionChangeCalled()

    fun currentRendition(): String

    fun startPlay()

    fun changeRendition(option: String, currentPosition: Long)

    fun isFirstTimePlaying(): Boolean

    fun onNextVideoCalled()

    fun onPreviousVideoCalled()

    fun playCurrentVideo()

    ///----------------------Events reporting---------------------------------------

    fun onFirstFrameRendered()

    fun onVideoSeeked(videoIndex: Int)

    fun onPositionSeeked(position: Long)

    fun onVideoEnded(videoDuration: Long)


    //------------Callbacks from main activities----------------------------------------

    fun onPlayPauseStatusChanged()


    //-------------------Network callbacks------------------------------

    fun onNetworkConnectionLost()

    fun onNetworkConnectionSuccess()
}
