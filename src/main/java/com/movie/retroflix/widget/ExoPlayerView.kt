/*
 * Wraps a BridPlayer SDK player in a view driven by a TV remote. The constructor inflates the
 * layout, installs HTTPS defaults, builds the player with the SDK controls off, and hooks a status
 * listener and a seek listener onto the custom control bar. Callers start playback with play (an
 * SDK video id) or playUrl (a URI fed straight to the underlying ExoPlayer). Both reset the ad,
 * loading and prepared flags and show the spinner. SDK status strings then drive those flags, the
 * spinner, the bar's progress and the end callback, while a main-looper Handler runs the control
 * auto-hide, the delayed spinner and a once-a-second progress poll. Key presses toggle pause,
 * reveal or hide the controls, or forward Back to the listener, but only while no ad is playing.
 */
package com.movie.retroflix.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.databinding.LayoutPlayerViewBinding
import app.event.AppLogger
import com.movie.retroflix.R
import com.movie.retroflix.listener.PlayStatusListener
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.api.BridPlayerBuilder

class ExoPlayerView : FrameLayout {
    private var bridPlayer: BridPlayer? = null
    /**
     * Set by the ad-loaded and ad-started statuses and cleared on ad complete, skip or error;
     * while true, dispatchKeyEvent skips all of its remote handling.
     */
    private var isPlayAd: Boolean = false
    /**
     * True from play or playUrl until the "pload" status; while true, Enter will not reveal a
     * hidden control bar.
     */
    private var isPlayLoading: Boolean = false
    /**
     * Set true only on a "play" status once the ExoPlayer reports STATE_READY; cleared on a new
     * load, on end and on error. isPlaying returns it, so it stays true while paused.
     */
    private var isVideoPrepared = false
    private var mPlayEndListener: PlayStatusListener? = null
    /**
     * Every delayed task below runs on the main looper, so the runnables and the SDK callbacks all
     * touch the binding on the UI thread.
     */
    private var mHandle: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs 7 s after the last autoHideControl call and pulls focus back to this view so later key
     * presses reach dispatchKeyEvent.
     */
    private var mHideRun = Runnable {
        mBinding?.playCtrlView?.hide()
        this.requestFocus()
    }
    /**
     * Posted 100 ms after a buffering status; a "play" status inside that window removes it, so
     * short stalls never flash the spinner.
     */
    private var mDelayLoading = Runnable {
        showPlayLoading(true)
    }
    /**
     * Started by a "play" status and reposts itself every second until onDetachedFromWindow
     * removes it; the buffered position comes from the Media3 player and falls back to 0.
     */
    private var progressUpdater: Runnable = object : Runnable {
        override fun run() {
            val currentPos: Long = bridPlayer?.currentPosition!!
            val bufferedPos = bridPlayer?.playerView?.player?.bufferedPosition ?: 0L

            val duration: Long = bridPlayer?.duration!!
            // Returning here skips the repost at the end, so polling stops until another "play"
            // status starts it again.
            if (currentPos > duration) return  // Ensure we don't exceed the duration

            // Update UI with the current position and duration
            mBinding?.playCtrlView?.setProgress(currentPos, bufferedPos)
            mBinding?.playCtrlView?.setDuration(duration)
            mBinding?.playCtrlView?.setTimePass(currentPos)

            // Run the updater again after 1 second
            mHandle.postDelayed(this, 1000)
        }
    }
    private var mBinding : LayoutPlayerViewBinding? = null

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and player setup run
     * for every construction path.
     */
    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflated with attachToRoot true, so the player container exists as a child of this view
        // before initPlayer hands it to the builder.
        mBinding = LayoutPlayerViewBinding.inflate(LayoutInflater.from(context), this, true)
        initPlayer()
        initListener()
    }

    /**
     * Debounced: each call cancels the pending hide and restarts the 7000 ms timer, so the
     * controls vanish 7 s after the most recent key press.
     */
    private fun autoHideControl() {
        mHandle.removeCallbacks(mHideRun)
        mHandle.postDelayed(mHideRun, 7000)
    }

    private fun getTrustManagers(): Array<X509TrustManager?> {
        return arrayOf(MyX509TrustManager())
    }

    /**
     * Installs process-wide defaults for every HttpsURLConnection in the app, not only for the
     * player. Because both delegates wrap the platform defaults, checks still follow the default
     * trust store and verifier. A failure is only logged.
     */
    private fun handleSSLHandshake() {
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, getTrustManagers(), SecureRandom())

            // Must be created before setDefaultHostnameVerifier. Otherwise it would capture itself
            // as the default, and verify would call itself without end.
            val hv: HostnameVerifier = CustomHostnameVerifier()
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
            HttpsURLConnection.setDefaultHostnameVerifier(hv)
        } catch (e: Exception) {
            AppLogger.error("handleSSLHandshake error: ${e.message}")
        }
    }

    private fun initListener(){
        // The progress value is treated as a percentage; the other lambda parameters are unused.
        mBinding?.playCtrlView?.setOnProgressChanged { seekBar, progress, fromUser, isScrollForward, isShowBufferPosition ->
            val playbackState = bridPlayer?.playerView?.player?.playbackState
            AppLogger.debug("playbackState :${playbackState}")
            // Seeks are ignored while the player is idle or ended.
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED){
                bridPlayer?.let {
                    val duration = it.duration
                    // For example, progress 25 on a 600000 ms video gives 600000 × 0.25 = 150000
                    // ms.
                    val seekTo = (duration * (progress.toDouble() / 100))
                    val seekToPos = seekTo.toLong()
                    AppLogger.debug("progress: $progress, duration: $duration, seek position: $seekToPos")
                    it.seekToPosition(seekToPos)
                }
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun initPlayer() {

        // Runs first so the HTTPS defaults are in place before the SDK player is built.
        handleSSLHandshake()
        // The SDK's own controls are disabled; the layout's control bar takes their place.
        bridPlayer = BridPlayerBuilder(context, mBinding?.playerContainer)
            .setPlayerControlsEnabled(false)
            .enableAutoplay(true)
            .fullscreen(true)
            .play(true)
            .build()
        // The spinner stays up until a "pload" or "play" status, or an error status, hides it.
        showPlayLoading(true)

        // Also turns off the Media3 PlayerView controller, so only the custom bar is ever drawn.
        bridPlayer?.playerView?.setUseController(false)
        // The SDK reports progress as status strings. Every status except "adprogres" is logged at
        // error level along with the ad flag.
        bridPlayer?.setBridListener { status, id ->

            if (status != "adprogres"){
                AppLogger.error("status:$status,isPlayingAd:$isPlayAd")
            }
            when (status) {
                "i" -> {
                    AppLogger.debug("EVENT_AD_IMPRESSION ")
                }
                "r" -> {
                    AppLogger.debug("EVENT_AD_LOADED")
                    // When an ad loads, the container becomes focusable and the bar is hidden; the
                    // isPlayAd flag then blocks remote handling until the ad finishes.
                    mBinding?.playerContainer?.isFocusable = true
                    mBinding?.playerContainer?.isFocusableInTouchMode = true
                    mBinding?.playCtrlView?.visibility = View.GONE
                    isPlayAd = true
                }
                "adstart" -> {
                    AppLogger.info("EVENT_AD_STARTED,currentPosition:${bridPlayer?.duration}")
                    isPlayAd = true
                }
                "v" -> {
                    AppLogger.debug("EVENT_AD_COMPLETED")
                    isPlayAd = false
                }
                "s" -> {
                    AppLogger.debug("EVENT_AD_SKIPPED")
                    isPlayAd = false
                }
                "ae" -> {
                    AppLogger.error("EVENT_AD_ERROR")
                    isPlayAd = false
                }
                "adbuff" -> {
                    AppLogger.debug("EVENT_AD_BUFFERING")
                }
                "adskipstatchange" -> {
                    AppLogger.debug("EVENT_AD_SKIPPABLE_STATE_CHANGED")
                }
                "adallscomp" -> {
                    AppLogger.debug("EVENT_ALL_ADS_COMPLETED")
                }

                "buffering" -> {
                    AppLogger.debug("EVENT_VIDEO_BUFFERING")
                    // Removing first keeps only one pending spinner task, so repeated buffering
                    // statuses push the 100 ms delay back.
                    mHandle.removeCallbacks(mDelayLoading)
                    mHandle.postDelayed(mDelayLoading, 100)
                }
                "end" -> {
                    AppLogger.debug("EVENT_VIDEO_END")
                    isVideoPrepared = false
                    // Posted: a next video loaded inside the SDK's "end" callback takes its player away mid-callback
                    mHandle.post { mPlayEndListener?.playEnd() }
                    // The bar is shown at the end, but no auto-hide is scheduled here.
                    showControl()
                }
                "error" -> {
                    AppLogger.error("EVENT_VIDEO_ERROR")
                    isVideoPrepared = false
                }
                "vseek" -> {
                }

                "pinit" -> {
                    AppLogger.debug("EVENT_PLAYER_INITIALIZED:${bridPlayer?.playerView?.player?.playWhenReady}")
                }
                "pload" -> {
                    AppLogger.debug("currentPosition:${bridPlayer?.currentPosition}")
                    showPlayLoading(false)
                    isPlayLoading = false
                }
                "pause" -> {
                }
                "play" -> {
                    AppLogger.debug("EVENT_VIDEO_PLAY")
                    startProgressUpdateLoop()
                    mHandle.removeCallbacks(mDelayLoading)
                    showPlayLoading(false)

                    AppLogger.debug("playbackState:${bridPlayer?.playerView?.player?.playbackState}")
                    // Flips at most once per load, because play and playUrl reset the flag to
                    // false.
                    if (bridPlayer?.playerView?.player?.playbackState == Player.STATE_READY && !isVideoPrepared) {
                        isVideoPrepared = true
                        AppLogger.debug("isVideoPrepared:${isVideoPrepared}")
                    }
                }

                "playlistcomplete" -> {
                    AppLogger.debug("EVENT_PLAYLIST_END")
                }
                "vprogress" -> {
                    // Updates the bar directly with a buffered position of 0, alongside the
                    // once-a-second poll.
                    val currentPos: Long = bridPlayer?.currentPosition!!
                    val duration: Long? = bridPlayer?.duration
                    Log.d("TAG", "currentPos:$currentPos - duration: $duration ")
                    if (currentPos <= duration!!){
                        mBinding?.playCtrlView?.setProgress(currentPos, 0L)
                        mBinding?.playCtrlView?.setDuration(duration)
                        mBinding?.playCtrlView?.setTimePass(currentPos)
                    }
                }
                else -> {
                }
            }
            // Runs after the when block, so the "error" status goes through both its own branch
            // and this one. Any other status containing "error" also clears the prepared flag and
            // the spinner.
            if (status.contains("error")) {
                AppLogger.error("play error")
                AppLogger.error("TAB:$id")
                isVideoPrepared = false
                mHandle.removeCallbacks(mDelayLoading)
                showPlayLoading(false)
            }
        }
        // This listener only logs; readiness for the prepared flag is read in the "play" branch
        // instead.
        bridPlayer?.playerView?.player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    AppLogger.debug("Media is ready to play")
                }
            }
        })

    }

    fun isPlaying(): Boolean {
        return isVideoPrepared
    }

    /**
     * Clearing every pending message also drops the hide and spinner tasks, so none touch the
     * views after detach. Releasing the player is left to releasePlayer.
     */
    override fun onDetachedFromWindow() {
        // Stop updating when the view is detached
        mHandle.removeCallbacks(progressUpdater)
        mHandle.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /** True when this call paused a playing video. */
    fun pause(): Boolean {
        return pausePlayer()
    }

    /**
     * A null sourceId returns before any flag is touched. A positive seek is requested right after
     * loadVideo.
     */
    fun play(sourceId: Int?, videoTitle: String? = "", seek: Long = 0) {
        AppLogger.debug("play :$sourceId;videoTitle:$videoTitle")
        if (sourceId == null){
            return
        }
        if (visibility == View.GONE){
            visibility = View.VISIBLE
        }
        isPlayAd = false
        isPlayLoading = true
        showPlayLoading(true)
        isVideoPrepared = false

        // A null binding counts as visible, so the bar is shown only when it is known to be
        // hidden; the 7 s auto-hide then follows.
        if (!(mBinding?.playCtrlView?.isVisible() ?: true)){
            showControl()
            autoHideControl()
        }

        bridPlayer?.loadVideo(46046, sourceId)
        mBinding?.playCtrlView?.setVideoTitle(videoTitle)
        if (seek > 0L) {
            bridPlayer?.seekToPosition(seek)
        }
    }

    private fun showControl() {
        mBinding?.playCtrlView?.requestFocus()
        mBinding?.playCtrlView?.show()
    }

    fun releasePlayer() {
        bridPlayer?.release()
    }

    fun resume() {
        bridPlayer?.resume()
    }

    /**
     * A blank URL is ignored. Otherwise the URI goes straight to the ExoPlayer inside the SDK
     * view, bypassing loadVideo. If that player is not an ExoPlayer, nothing loads, although the
     * flags and spinner were already reset.
     */
    fun playUrl(url: String, videoTitle: String? = "", seek: Long = 0) {
        AppLogger.debug("play: $url      ;videoTitle:$videoTitle")
        if (url.isBlank()){
            return
        }
        if (visibility == View.GONE){
            visibility = View.VISIBLE
        }
        isPlayAd = false
        isPlayLoading = true
        showPlayLoading(true)
        isVideoPrepared = false

        if (!(mBinding?.playCtrlView?.isVisible() ?: true)){
            showControl()
            autoHideControl()
        }
        (bridPlayer?.playerView?.player as? ExoPlayer)?.let {
            val mediaItem: MediaItem = MediaItem.fromUri(url)
            it.setMediaItem(mediaItem)
            it.prepare()
            it.play()
            mBinding?.playCtrlView?.setVideoTitle(videoTitle)
            if (seek > 0L) {
                bridPlayer?.seekToPosition(seek)
            }
        }
    }

    /**
     * The listener receives playEnd, posted after the "end" status, and onBack when Back is
     * pressed with the bar hidden.
     */
    fun setOnPlayEndListener(playEndListener: PlayStatusListener?) {
        this.mPlayEndListener = playEndListener
    }

    /**
     * Only pauses; position and player are kept, so resume can continue.
     */
    fun stop() {
        pausePlayer()
    }

    /**
     * Checks visibility before changing it, so repeated calls with the same value do nothing.
     */
    private fun showPlayLoading(show: Boolean) {
        if (show) {
            if (mBinding?.loadingProgress?.visibility == View.VISIBLE) return
            mBinding?.loadingProgress?.visibility = View.VISIBLE
        } else {
            if (mBinding?.loadingProgress?.visibility == View.VISIBLE) {
                mBinding?.loadingProgress?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true only when the player was playing and this call paused it; returns false when it
     * was already paused or there is no player.
     */
    private fun pausePlayer(): Boolean {
        AppLogger.debug("pausePlayer   isPaused:${bridPlayer?.isPaused().toString()}")
        bridPlayer?.let {
            if (!it.isPaused()) {
                bridPlayer?.pause()
                return true
            }
        }
        return false
    }

    private fun startProgressUpdateLoop() {
        // The first tick comes after 1 s; progressUpdater then reposts itself.
        mHandle.postDelayed(progressUpdater, 1000) // Update every second
    }

    /**
     * Handles only ACTION_DOWN while no ad plays; key-up events and all keys during ads go
     * straight to super. Every handled press restarts the hide timer.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN && !isPlayAd) {
            autoHideControl()
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // With the bar visible, Enter toggles pause and play, then still passes the
                    // event to super so the focused control also sees it.
                    if (mBinding?.playCtrlView?.isVisible() == true){
                        if (bridPlayer?.isPaused() == false) {
                            bridPlayer?.pause()
                            mBinding?.playCtrlView?.setPlayButtonIcon(R.drawable.svg_pause)

                        } else {
                            bridPlayer?.play()
                            mBinding?.playCtrlView?.setPlayButtonIcon(R.drawable.svg_play)
                            autoHideControl()
                        }
                    }
                    else{
                        // With the bar hidden, the first Enter only reveals it and consumes the
                        // event; during loading, Enter passes through.
                        if (!isPlayAd && !isPlayLoading){
                            mBinding?.playCtrlView?.show()
                            autoHideControl()
                            return true
                        }
                    }
                    return super.dispatchKeyEvent(event)
                }
                // Back is always consumed. A press with the bar visible only hides it; the next
                // press reaches the listener.
                KeyEvent.KEYCODE_BACK -> {
                    if (mBinding?.playCtrlView?.isVisible() == true) {
                        mHandle.removeCallbacks(mHideRun)
                        mBinding?.playCtrlView?.hide()
                        this.requestFocus()
                        return true
                    }
                    mPlayEndListener?.onBack()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (mBinding?.playCtrlView?.isVisible() == true) {
                        autoHideControl()
                        return super.dispatchKeyEvent(event)
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Forwards each check to the first X509TrustManager from the default TrustManagerFactory,
     * initialised with a null KeyStore so it uses the system trust store. first() throws if the
     * factory returns none.
     */
    class MyX509TrustManager : X509TrustManager {
        // Delegates to the platform's default trust store
        private val defaultTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                init(null as KeyStore?)
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }

        override fun checkClientTrusted(certs: Array<out X509Certificate>, authType: String) {
            defaultTrustManager.checkClientTrusted(certs, authType)
        }

        override fun checkServerTrusted(certs: Array<out X509Certificate>, authType: String) {
            defaultTrustManager.checkServerTrusted(certs, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return defaultTrustManager.acceptedIssuers
        }
    }

    /**
     * Forwards every verification to whatever default verifier was installed when this instance
     * was constructed.
     */
    class CustomHostnameVerifier : HostnameVerifier {
        // Captured before this verifier is installed as the default
        private val defaultVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        override fun verify(hostname: String, session: SSLSession): Boolean {
            return defaultVerifier.verify(hostname, session)
        }
    }

}
