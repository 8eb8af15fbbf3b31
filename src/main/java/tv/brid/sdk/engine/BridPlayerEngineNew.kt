/*
 * Drives playback of a list of Video objects on an ExoPlayer through BridPlayerImpl, and decides
 * when preroll, midroll and postroll ad checks run around each video. createVideoLoader builds a
 * VideoLoader for each video, and the navigation and play handlers start it. Each new loader
 * resets the flags prerollChecked, midrollsScheduled and videoEndReason, which steer what the
 * later callbacks do. Assigning currentVideoIndex pushes the new video into the RenditionProvider
 * and the ControllsUiStatesManager. Ad completion arrives through onAdsCompleted, and after a
 * postroll a PlaylistEndStrategy chosen from the player's playlistPlayback setting decides what
 * follows.
 */
package tv.brid.sdk.engine

import android.content.Context
import android.os.Build
import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.ui.DefaultTrackNameProvider
import kotlin.properties.Delegates
import tv.brid.common.BridPlayerException
import tv.brid.domain.Partner
import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.AutoplayMode
import tv.brid.sdk.Utils
import tv.brid.sdk.api.BridPlayerImpl
import tv.brid.sdk.api.SdkContainer
import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.TYPE_MIDROLL
import tv.brid.sdk.brid_network.domain.TYPE_POSTROLL
import tv.brid.sdk.brid_network.domain.TYPE_PREROLL
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.engine.ads.AdScheduler
import tv.brid.sdk.engine.ads.AnalyticSenderScheduler
import tv.brid.sdk.hls.HlsAds
import tv.brid.sdk.player.playback.PlaylistEndStrategy
import tv.brid.sdk.player.playback.playlist.ContinuePlaylistEndStrategy
import tv.brid.sdk.player.playback.playlist.StopPlaylistEndStrategy
import tv.brid.sdk.player.ui.ResolutionView

const val TAG_PLAY_PAUSE = "bbbb"
const val TAG_AD = "aaaa"

/**
 * Each ad tag is TAG_AD followed by a space and an index: 0 for preroll, 1 for midroll and 2 for
 * postroll, as the names give.
 */
const val TAG_AD_PREROLL = "$TAG_AD 0"
const val TAG_AD_MIDROLL = "$TAG_AD 1"
const val TAG_AD_POSTROLL = "$TAG_AD 2"

/**
 * Entry strategy that skips ads and starts the current video directly, which also marks the
 * preroll as handled.
 */
val playVideoWithoutAdsStrategy: (IBridPlayerEngine) -> Unit = { engine ->
    engine.playCurrentVideo()
}

/**
 * Entry strategy that goes through playAds, so the first call for a loader runs the preroll check
 * before playback.
 */
val playVideoWithAdsStrategy: (IBridPlayerEngine) -> Unit = { engine ->
    engine.playAds()
}

/**
 * BridPlayer engine manages videos, plays videos and manages rendition playbacks
 */
@OptIn(UnstableApi::class)
class BridPlayerEngineNew(
    private val sdkContainer: SdkContainer,
    private val playerVO: Player,
    val partnerVO: Partner?,
    private val adSchedule: AdSchedule? = null,
    internal val videoVOS: ArrayList<Video>,
    val bridPlayer: BridPlayerImpl,
    val exoPlayer: ExoPlayer,
    private val adProvider: AdProvider,
    private val analyticsSender: AnalyticsSender,
    val context: Context,
    val autoplayMode: AutoplayMode
) : IBridPlayerEngine {

    // Ads
    private var prerollChecked = false
    /**
     * Set in onFirstFrameRendered so that midrolls are scheduled only once per loader;
     * createVideoLoader and restart clear it.
     */
    private var midrollsScheduled = false
    private var adsCheckedOnStart: Boolean = false
    /**
     * Runner for interval midrolls on live HLS, built by scheduleMidrolls or after a midroll
     * completes, and paused or resumed along with playWhenReady.
     */
    private var hlsAds: HlsAds? = null
    /**
     * True after the first rendered frame or the first play toggle; cleared at a video end once
     * the preroll was checked. createVideoLoader uses it to tell whether index 0 is the very first
     * video.
     */
    private var isFirstPlay = false
    private var isFirstVideo = true

    // PlayList
    private var videoEndReason: VideoEndedReason? = null
    /**
     * Starts at -1. Every assignment, including ++ and --, runs this observer, which indexes
     * videoVOS, so each new value must lie in 0 until videoVOS.size.
     */
    var currentVideoIndex: Int by Delegates.observable(-1) { _, _, newValue ->
        renditionProvider.video = videoVOS[newValue]
        controllerUiStatesManager?.update(newValue)
        controllerUiStatesManager?.updateUI()
    }
        private set
    /**
     * Replaced at each postroll completion according to playlistPlayback; a setting that matches
     * no branch leaves the previous strategy in place.
     */
    var playlistPlaybackEndStrategy: PlaylistEndStrategy? = null

    // Managers
    private var adScheduler: AdScheduler? = null
    /**
     * Null while the age dialog blocks loading; every caller uses ?., so start calls are skipped
     * until createVideoLoaderAfterVerification builds it again.
     */
    private var videoLoader: VideoLoader? = null
    internal var renditionProvider = RenditionProvider()
    var controllerUiStatesManager: ControllsUiStatesManager? = null

    // Vars
    private var videoPlayCount = 0
    private var positionInterrupted = -1L
    private var currentVideoDuration: Long? = null
    private var currentRendition: String = ""

    init {
        currentRendition = ""
        // renditionProvider is already set here, but controllerUiStatesManager is still null, so
        // this ++ from -1 to 0 only updates the provider. The manager is then built with index 0,
        // or with -1 for an empty list.
        if (videoVOS.size > 0) ++currentVideoIndex
        currentVideoDuration = exoPlayer.duration
        controllerUiStatesManager =
            ControllsUiStatesManager(bridPlayer, currentVideoIndex, videoVOS.size)
    }

    /**
     * While the age dialog is needed, no loader is built and the flags are not reset; the previous
     * loader is dropped, so that nothing starts the previous video behind the dialog.
     * isFirstVideo is true only for index 0 before the first play.
     */
    private fun createVideoLoader() {
        if (!bridPlayer.isAgeDialogNeeded()) {
            bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} createVideoLoader")
            // With these resets the new video goes through preroll and midroll checks again, and
            // its end reason is judged afresh.
            prerollChecked = false
            midrollsScheduled = false
            videoEndReason = null
            videoLoader = VideoLoader(
                video = videoVOS[currentVideoIndex],
                videoIndex = currentVideoIndex,
                playerVO,
                this,
                prerolls = adSchedule?.prerolls ?: emptyList(),
                bridPlayer,
                isFirstVideo = currentVideoIndex == 0 && !isFirstPlay,
                controllerUiStatesManager = controllerUiStatesManager!!,
                context = context,
                autoplayMode = autoplayMode
            )
        } else {
            videoLoader = null
            bridPlayer.showAgeRestrictedDialog()
        }
    }

    private fun isHlsVideo() = exoPlayer.currentManifest != null &&
            exoPlayer.currentManifest is HlsManifest

    private fun isLastVideo() = currentVideoIndex == videoVOS.size - 1
    private fun isLiveStreamVideo(): Boolean {
        if (isHlsVideo()) {
            val hlsManifest = exoPlayer.currentManifest as HlsManifest
            val mediaPlaylist = hlsManifest.mediaPlaylist
            // a playlist without an end tag is a live stream
            if (!mediaPlaylist.hasEndTag) return true
        }
        return false
    }

    /**
     * The first call for a loader hands the prerolls to the ad provider, whose completion returns
     * through onAdsCompleted. Later calls skip the check and start playback directly only when
     * autoplay_on_ad is true.
     */
    private fun prepareAds() {
        Utils.log(BridPlayerEngineNew::class.java, "prepareAds")
        analyticsSender.also {
            // Binds an analytics scheduler to the player, using the video duration, or 0 when it
            // is unknown.
            AnalyticSenderScheduler(
                _player = exoPlayer,
                duration = videoVOS[currentVideoIndex].duration?.toLong() ?: 0L,
                receiver = SendAnalyticReceiver(it)
            )
        }
        controllerUiStatesManager?.updateUI()
        if (!prerollChecked) {
            prerollChecked = true
            adProvider.checkPrerollAds(adSchedule?.prerolls ?: emptyList())
        } else {
            if (playerVO.autoplay_on_ad == true) {
                bridPlayer.play()
            }
        }
    }

    private fun provideRenditionDefaultField() = renditionProvider.provideDefaultRenditionTag()

    override fun changeRendition(option: String, currentPosition: Long) {
        bridPlayer.showBigLoading()
        // Turns the option into a target height: "720p" splits on "p" to "720" and parses to 720,
        // and a non-numeric label gives null. "auto" in any case gives the tallest variant height
        // in the HLS manifest, or an empty string when there is no manifest.
        val rendition = if (option.uppercase() != "AUTO") {
            option.split("p").get(0).toIntOrNull()
        } else {
            val currentManifest = exoPlayer.currentManifest
            if (currentManifest != null) {
                val hlsManifest = currentManifest as HlsManifest
                hlsManifest.multivariantPlaylist.variants.maxBy { it.format.height }.format.height
            } else {
                ""
            }
        }
        // Marks the coming restart as a rendition change, so onVideoEnded skips postroll checks
        // until onFirstFrameRendered clears the reason.
        videoEndReason = VideoEndedReason.REASON_RENDITION_CHANGED
        bridPlayer.setRenditionText(ResolutionView.getRenditionOptionToNameSelected(option))
        currentRendition = option
        // Live streams switch tracks in place: the first variant whose height equals the target
        // goes to playTrack, and the method returns without seeking. When no variant matches,
        // control falls through to the seek.
        if (isLiveStreamVideo()) {
            val hlsManifest = exoPlayer.currentManifest as HlsManifest
            hlsManifest.multivariantPlaylist.variants.forEach {
                if (rendition == it.format.height) {
                    bridPlayer.playTrack(
                        currentVideoIndex, it.format.width,
                        it.format.height, it.format.width, it.format.height
                    )
                    return
                }
            }
        } else {
            Utils.log(
                this::class.java, "changeRendition",
                option, currentPosition.toString()
            )

            try {
                // Other media are prepared again from the URL of the named rendition, with
                // seek-discontinuity suppression set first so that it covers the seek that
                // follows.
                bridPlayer.setSuppressSeekDiscontinuity(2)
                bridPlayer.prepareVideo(
                    videoVOS[currentVideoIndex],
                    currentVideoIndex,
                    provideRenditionUrlForSelectedRendition(
                        rendition = ResolutionView
                            .getRenditionOptionToNameSelected(option)
                    )
                )
            } catch (e: Exception) {
                // On failure only the loading indicator is hidden; the seek below still runs.
                bridPlayer.hideBigLoading()
                println("xxxxxx AOAHOOFAHAOHAOHAO " + e.message)
            }

        }

        // Returns the prepared media to the caller's position.
        bridPlayer.seekToPosition(currentPosition)
    }

    override fun createVideoLoaderAfterVerification() {
        createVideoLoader()
        // A first video starts as its autoplay mode says; one that next, previous or a playlist
        // pick reached behind the dialog starts as they start it.
        if (videoLoader?.isFirstVideo == false) videoLoader?.start()
    }

    /**
     * Returns the last option passed to changeRendition. Before any change it gives "Auto" for an
     * HLS manifest and otherwise the video's defaultRendition.
     */
    override fun currentRendition(): String {
        if (currentRendition == "") {
            if (exoPlayer.currentManifest != null &&
                exoPlayer.currentManifest is HlsManifest
            ) {
                return "Auto"
            } else {
                return videoVOS[currentVideoIndex].defaultRendition
            }
        } else {
            return currentRendition
        }
    }

    override fun isFirstTimePlaying() = isFirstPlay

    override fun onAdsCompleted(adType: Int, isError: Boolean?) {
        Utils.log(BridPlayerEngineNew::class.java, "onAdsCompleted-FromEngine")
        // Any adType other than -1 and the three TYPE_ constants does nothing.
        when (adType) {
            -1 -> {
                // Only on the last video, and only when an end reason is set, are all controls
                // hidden, playback held and share options shown.
                if (currentVideoIndex == videoVOS.size - 1) {
                    if (videoEndReason != null) {
                        bridPlayer.setPlayButtonVisiblity(false)
                        bridPlayer.setStartButtonVisibility(false)
                        bridPlayer.setNextButtonVisibility(false)
                        bridPlayer.setPreviousButtonVisibility(false)
                        bridPlayer.setControllerVisibility(false)
                        bridPlayer.setTimelineVisibility(false)
                        exoPlayer.playWhenReady = false
                        bridPlayer.setShareOptionsVisibility(true)
                    }
                }
            }

            // After the preroll, playback starts, the play button replaces the start button, and a
            // start analytics event is sent.
            TYPE_PREROLL -> {
                bridPlayer.play()
                bridPlayer.setStartButtonVisibility(false)
                bridPlayer.setPlayButtonVisiblity(true)
                controllerUiStatesManager?.updateUI()
                analyticsSender.sendAnalytics(AnalyticData("s"))
            }

            TYPE_MIDROLL -> {
                Utils.log(
                    BridPlayerEngineNew::class.java,
                    "onAdsCompleted",
                    "TYPE_MIDROLL"
                )
                // Flips playWhenReady on the native player instead of setting it, so the result
                // depends on the player's state when the midroll ends.
                bridPlayer.getNativePlayer().playWhenReady = !bridPlayer.getNativePlayer().playWhenReady

                //Schedule interval for HLS
                if (adSchedule?.data?.midrollData?.adTimeType?.contains("i") == true) {
                    // On a live stream a new HlsAds replaces any earlier one and starts at once.
                    // cuepoints, converted to Int, is its first argument, and data, midrollData
                    // and cuepoints must all be non-null.
                    if (isLiveStreamVideo()) {
                        Utils.log(
                            BridPlayerEngineNew::class.java,
                            "onAdsCompleted",
                            "Schedule interval for HLS"
                        )
                        hlsAds = HlsAds(
                            adSchedule.data!!.midrollData!!.cuepoints!!.toInt(),
                            adProvider, adSchedule.midrolls ?: emptyList()
                        )
                            .also {
                                it.start()
                            }
                    }
                }
            }

            TYPE_POSTROLL -> {
                val playlistPlayback =
                    playerVO.playlistPlayback
                Utils.log(
                    BridPlayerEngineNew::class.java,
                    "onAdsCompleted",
                    playlistPlayback
                )
                // "single" and "stop" both build StopPlaylistEndStrategy; "continuous" builds
                // ContinuePlaylistEndStrategy and tells it whether this is the last video.
                when (playlistPlayback) {
                    "single" -> playlistPlaybackEndStrategy =
                        StopPlaylistEndStrategy(
                            sdkContainer,
                            videoVOS[currentVideoIndex],
                            playerVO,
                            bridPlayer,
                            this
                        )

                    "stop" -> playlistPlaybackEndStrategy = StopPlaylistEndStrategy(
                        sdkContainer,
                        videoVOS[currentVideoIndex],
                        playerVO,
                        bridPlayer,
                        this
                    )


                    "continuous" -> playlistPlaybackEndStrategy =
                        ContinuePlaylistEndStrategy(
                            sdkContainer,
                            videoVOS[currentVideoIndex],
                            playerVO,
                            bridPlayer,
                            this,
                            isLastVideo()
                        )
                }
                // Runs whichever strategy is stored, which can come from an earlier postroll when
                // the setting matched no branch.
                playlistPlaybackEndStrategy?.onPlaylistEnded()
            }
        }
    }

    override fun onContextPause() {
        bridPlayer.pause()
    }

    override fun onContextResume() {
        bridPlayer.play()
        bridPlayer.dismissNetworkErrorView()
    }

    override fun onFirstFrameRendered() {
        Utils.log(
            BridPlayerEngineNew::class.java,
            "onFirstFrameRendered",
            currentRendition
        )
        // Marks playback as begun, which lets scheduleMidrolls start live HLS ads at once.
        isFirstPlay = true
        // Midrolls are scheduled once per loader, and only for videos whose monetize is true.
        if (!midrollsScheduled) {
            if (videoVOS[currentVideoIndex].monetize == true) {
                Utils.log(BridPlayerEngineNew::class.java, "midrollsScheduled")
                midrollsScheduled = true
                scheduleMidrolls()
            }
        }
        bridPlayer.setRenditionText(currentRendition())
        // Clearing the reason lets a later natural end count as REASON_VIDEO_DURATION_EXCEEDED and
        // reach the postroll check.
        videoEndReason = null
    }

    /**
     * Requires API 23 or higher. If an ad is playing, the ad player is released and the main
     * player's controller is turned back on.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onNetworkConnectionLost() {

        bridPlayer.hideControlsOnNetworkError()

        if (bridPlayer.isPlayingAd()) {
            bridPlayer.releaseAdPlayer()
            bridPlayer.getNativePlayerControler().useController = true

        }
    }

    override fun onNetworkConnectionSuccess() {
        println("hhhhhhh onNetworkConnectionSuccess " + bridPlayer.isPlayingAd())
        bridPlayer.dismissNetworkErrorView()
        bridPlayer.showControlsOnNetworkError()
        // The position is read before the ad player is released; the non-live branch seeks back to
        // it after prepare.
        positionInterrupted = bridPlayer.getCurrentPosition()
        if (bridPlayer.isPlayingAd()) {
            bridPlayer.releaseAdPlayer()
            bridPlayer.hideOverlayForAd()
        }
        // Live streams are restarted. Other media are prepared again, returned to the saved
        // position and given back their controller.
        if (isLiveStreamVideo()) {
            bridPlayer.restartStream()
        } else {
            if (bridPlayer.getNativePlayer() != null) {
                bridPlayer.getNativePlayer().prepare()
                bridPlayer.getNativePlayer().seekTo(positionInterrupted)
                bridPlayer
                    .getNativePlayer().playWhenReady = bridPlayer.getNativePlayer().playWhenReady
                bridPlayer.getNativePlayerControler().useController = true
            }
        }
    }

    override fun onNextVideoCalled() {
        Utils.log(BridPlayerEngineNew::class.java, "onNextVideoCalled", null)
        // At the last index the call is ignored; for example, with 3 videos at index 2, 2 + 1 == 3
        // returns.
        if (currentVideoIndex + 1 == videoVOS.size) {
            return
        } else {
            // Playback is held and the reason set before the index moves, so any onVideoEnded for
            // the old video sees a non-null reason and skips postrolls.
            exoPlayer.playWhenReady = false
            videoEndReason = VideoEndedReason.REASON_VIDEO_NEXT_CALLED
            ++currentVideoIndex

            bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
            bridPlayer.reinitializePlayReplayButton()
            controllerUiStatesManager?.updateUI()
            bridPlayer.setRenditionText(provideRenditionDefaultField())

            // If the age dialog blocks loading, videoLoader is null and start is skipped.
            createVideoLoader()
            videoLoader?.start()
            analyticsSender.sendAnalytics(AnalyticData("n", null))
        }
    }


    override fun onPlayPauseStatusChanged() {
        Utils.log(BridPlayerEngineNew::class.java, "onPlayPauseChanged", null)
        // Toggles rather than sets, so each call inverts the current intent; the pause or resume
        // analytics follow the new value.
        exoPlayer.playWhenReady = !exoPlayer.playWhenReady
        if (!exoPlayer.playWhenReady) {
            analyticsSender.sendAnalytics(AnalyticData("pa"))
            bridPlayer.onPauseEvent()
        } else {
            bridPlayer.resumeEventSend()
            analyticsSender.sendAnalytics(AnalyticData("re"))
        }

        // The first play toggle counts as the video's first play: the start button gives way to
        // the play button, and any waiting live HLS ads start.
        if (!isFirstPlay) {
            if (exoPlayer.playWhenReady) {
                isFirstPlay = true
                bridPlayer.setPlayButtonVisiblity(true)
                bridPlayer.setStartButtonVisibility(false)
                controllerUiStatesManager?.updateUI()
                hlsAds?.start()
            }
        }

        resumeLivestreamVideo(exoPlayer.playWhenReady)

        // videoPlayCount goes from 0 to 1 on the first play toggle and from 1 to 2 on the second,
        // then stays at 2. It is never reset, so the check below holds only on the engine's first
        // play toggle.
        if (exoPlayer.playWhenReady) {
            when (videoPlayCount) {
                0 -> {
                    ++videoPlayCount
                }

                1 -> {
                    ++videoPlayCount
                }
            }
        }

        // On that first play, a loader whose preroll has not been checked yet is started here.
        if (exoPlayer.playWhenReady && videoPlayCount == 1) {
            if (!prerollChecked) {
                adsCheckedOnStart = true
                videoLoader?.start()
            }
        }

        // Playing again after the media ended builds a fresh loader, which resets the ad flags and
        // the end reason; the loader is not started here.
        val ended = exoPlayer.playbackState == androidx.media3.common.Player.STATE_ENDED

        if (exoPlayer.playWhenReady) {
            if (ended) {
                createVideoLoader()
            }
        }
    }

    override fun onPositionSeeked(position: Long) {
        Utils.log(BridPlayerEngineNew::class.java, "onPositionSeeked")
        // A position other than the player's current one is passed on as a seek. The same position
        // triggers an ad check there, which stacks midrolls unless dontStackMidrolls returns true.
        if (bridPlayer.getCurrentPosition() != position) {
            bridPlayer.onSeeked(position)
        } else if (!bridPlayer.dontStackMidrolls()) {
            adProvider.checkAdForParams(position)
        } else {
            adProvider.checkAdForParamsSinglePlay(position)
        }
    }

    override fun onPreviousVideoCalled() {
        Utils.log(BridPlayerEngineNew::class.java, "onPreviousVideoCalled", null)
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onPreviousVideoCalled")
        exoPlayer.playWhenReady = false
        videoEndReason = VideoEndedReason.REASON_VIDEO_PREVIOUS_CALLED
        // Index 0 throws BridPlayerException with code 1, after playback has already been held and
        // the reason set.
        if (currentVideoIndex != 0) {
            --currentVideoIndex
            bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
            bridPlayer.reinitializePlayReplayButton()
            controllerUiStatesManager?.updateUI()
            bridPlayer.setRenditionText(provideRenditionDefaultField())

            createVideoLoader()
            videoLoader?.start()
            analyticsSender.sendAnalytics(AnalyticData("p", null))
        } else {
            throw BridPlayerException(code = 1, message = "Illegal state - how did this happen")
        }
    }

    override fun onVideoEnded(videoDuration: Long) {
        Utils.log(BridPlayerEngineNew::class.java, "onVideoEnded", videoDuration.toString())
        // A reason left by navigation or a rendition change is kept; only a null reason becomes a
        // natural end.
        videoEndReason =
            if (videoEndReason == null) VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED
            else videoEndReason
        exoPlayer.playWhenReady = false
        // Nothing happens until this loader's preroll has been checked, which prepareAds or
        // playCurrentVideo records.
        when {
            (currentVideoIndex >= 0 && prerollChecked) -> {
                isFirstPlay = false
                // Only a natural end sends the end analytics event and moves on to postrolls.
                // Monetized videos ask the ad provider; others go straight to postroll completion
                // and its playlist strategy.
                if (videoEndReason == VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED) {
                    Utils.log(
                        BridPlayerEngineNew::class.java, "onVideoEnded", "checkPostrollAds"
                    )
                    analyticsSender.sendAnalytics(AnalyticData("lq"))
                    if (videoVOS[currentVideoIndex].monetize == true) {
                        adProvider.checkPostrollAds(
                            exoPlayer.currentPosition,
                            adSchedule?.postrolls ?: emptyList()
                        )
                    } else {
                        onAdsCompleted(TYPE_POSTROLL, false)
                    }
                }
            }

            else -> {
                Utils.log(BridPlayerEngineNew::class.java, "onVideoEnded", "return")
                return
            }
        }
    }

    override fun onVideoSeeked(videoIndex: Int) {
        Utils.log(
            BridPlayerEngineNew::class.java, "onVideoSeeked", videoIndex.toString()
        )
        // videoIndex must lie within videoVOS, because the index observer reads
        // videoVOS[videoIndex]. The ad player is released before the switch.
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onVideoSeeked: $videoIndex")
        videoEndReason = VideoEndedReason.REASON_PLAYLIST_VIDEO_CALLED
        bridPlayer.releaseAdPlayer()
        currentVideoIndex = videoIndex
        createVideoLoader()
        videoLoader?.start()
    }

    override fun playAds() {
        Utils.log(BridPlayerEngineNew::class.java, "PlayAds-FromEngine")
        prepareAds()
    }

    override fun playCurrentVideo() {
        bridPlayer.setPlayButtonVisiblity(true)
        bridPlayer.setStartButtonVisibility(false)
        controllerUiStatesManager?.updateUI()
        // HLS media shows "Auto"; other media show the provider's default tag.
        if (exoPlayer.currentManifest != null &&
            exoPlayer.currentManifest is HlsManifest
        ) {
            bridPlayer.setRenditionText("Auto")
        } else bridPlayer.setRenditionText(provideRenditionDefaultField())
        Utils.log(BridPlayerEngineNew::class.java, "playCurrentVideo", null)
        // Marks the preroll as handled, so onVideoEnded can reach postrolls and the first play
        // toggle does not start the loader again.
        prerollChecked = true
        bridPlayer.play()
        analyticsSender.sendAnalytics(AnalyticData("s"))

        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} playCurrentVideo")
        analyticsSender.also {
            AnalyticSenderScheduler(
                _player = exoPlayer,
                duration = videoVOS[currentVideoIndex].duration?.toLong() ?: 0L,
                receiver = SendAnalyticReceiver(it)
            )
        }
        isLastVideo()
    }

    override fun provideRenditionUrlForSelectedRendition(rendition: String): String {
        // The !! throws NullPointerException when the current video has no URL for this rendition.
        val videoUrl = videoVOS[currentVideoIndex].getDefaultVideoUrl(rendition)!!
        Utils.log(
            BridPlayerEngineNew::class.java,
            "provideRenditionUrlForSelectedRendition",
            videoUrl
        )
        return videoUrl
    }

    override fun renditionChangeCalled() {
        if (exoPlayer.currentManifest != null &&
            exoPlayer.currentManifest is HlsManifest
        ) {
            // "Auto" with an empty value comes first, then each variant keyed by height in
            // ascending order, such as 360p before 720p, mapped to its track name. The linked map
            // keeps that order, and a repeated height overwrites the name in its first slot.
            val map = linkedMapOf<String, String>()
            val hlsManifest = exoPlayer.currentManifest as HlsManifest
            val trackNameProvider =
                DefaultTrackNameProvider(bridPlayer.getPlayerView(true).resources)
            map["Auto"] = ""

            hlsManifest.multivariantPlaylist.variants.sortedBy { it.format.height }.forEach {
                val rendition = "${it.format.height}p"
                val elementName = trackNameProvider.getTrackName(it.format)
                map[rendition] = elementName
            }
            bridPlayer.showRenditionOptions(map, "")
        } else {
            bridPlayer.showRenditionOptions(renditionProvider.provideRenditionsList(), "")
        }
    }

    /**
     * Clearing both flags sends the replay through preroll and midroll scheduling again;
     * videoEndReason and isFirstPlay are left as they are.
     */
    override fun restart() {
        Utils.log(BridPlayerEngineNew::class.java, "restart")
        prerollChecked = false
        midrollsScheduled = false
        bridPlayer.setRepeated(true)
        videoLoader?.restart()
    }

    /**
     * Pauses or resumes live HLS ads to follow playWhenReady, and does nothing when no HlsAds
     * exists.
     */
    fun resumeLivestreamVideo(playWhenReady: Boolean) {
        if (!playWhenReady) {
            hlsAds?.onPauseEvent()
        } else {
            hlsAds?.onResumeEvent(1)
        }
    }

    /**
     * Builds the same layout as renditionChangeCalled, but returns it instead of showing it.
     */
    override fun returnRenditionMap(): Map<String, String> {
        val currentManifest = exoPlayer.currentManifest
        return if (currentManifest is HlsManifest) {
            val map = linkedMapOf<String, String>()
            val trackNameProvider =
                DefaultTrackNameProvider(bridPlayer.getPlayerView(true).resources)
            map["Auto"] = ""
            currentManifest.multivariantPlaylist.variants.sortedBy { it.format.height }.forEach {
                val elementName = trackNameProvider.getTrackName(it.format)
                map["${it.format.height}p"] = elementName
            }
            map
        } else {
            renditionProvider.provideRenditionsList()
        }
    }

    fun scheduleMidrolls() {
        // On-demand media get an AdScheduler over the video's duration, or 0 when it is unknown.
        // Live HLS gets HlsAds when adTimeType contains "i" or "s". These start at once only if
        // first play already happened; otherwise the first play toggle starts them.
        if (!isLiveStreamVideo()) {
            adScheduler = AdScheduler(
                adProvider = adProvider,
                duration = videoVOS[currentVideoIndex].duration?.toLong() ?: 0L,
                _player = exoPlayer,
                midrolls = adSchedule?.midrolls ?: emptyList(),
                midrollData = adSchedule?.data?.midrollData
            )
                .also {
                    it.go()
                }
        } else {
            //Schedule interval for HLS
            if (adSchedule?.data?.midrollData?.adTimeType?.contains("i") == true ||
                adSchedule?.data?.midrollData?.adTimeType?.contains("s") == true
            ) {
                hlsAds = HlsAds(
                    adSchedule.data!!.midrollData!!.cuepoints!!.toInt(),
                    adProvider, adSchedule.midrolls ?: emptyList()
                )
                if (isFirstPlay)
                    hlsAds?.start()
            }
        }
    }

    /**
     * Builds the loader without starting it; startPlay starts it later and does nothing if none
     * was built.
     */
    override fun start() {
        Utils.log(BridPlayerEngineNew::class.java, "start", null)
        bridPlayer.hidePoster()
        createVideoLoader()
    }

    override fun startPlay() {
        Utils.log(BridPlayerEngineNew::class.java, "startPlay", null)
        bridPlayer.hidePoster()
        videoLoader?.start()
    }
}
