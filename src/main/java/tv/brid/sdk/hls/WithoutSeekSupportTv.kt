/*
 * Drives a TV live-stream control for streams whose timeline cannot be scrubbed: adjustUI hides
 * the timeline, shows the live frame and binds its views, and removeAdjustUI reverses that. Seek,
 * play/pause and click callbacks all lead to setLiveStreamButtonEnabled or
 * setLiveStreamButtonDisabled, which swap the Lottie icon and label and record currentState. Going
 * live also seeks the player to currentPosition and resumes playback. adjustUI must run before any
 * member that reads the lateinit views, or Kotlin throws UninitializedPropertyAccessException.
 */
package tv.brid.sdk.hls

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.UnstableApi

import com.airbnb.lottie.LottieAnimationView

import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer

class WithoutSeekSupportTv(val player: BridPlayer) : SeekSupport {

    /**
     * Bound in adjustUI; removeAdjustUI hides it without looking it up again, so it relies on an
     * earlier adjustUI call.
     */
    lateinit var livestreamBtn: ImageButton
    lateinit var goToLiveAnim: LottieAnimationView
    lateinit var btnLiveStream: FrameLayout
    /**
     * Starts as LIVE and changes only in the two setLiveStreamButton methods.
     */
    var currentState = State.LIVE
    /**
     * The live position's distance from the window's end, read when the object is built.
     */
    private val liveOffset: Long = player.getDuration() - player.getCurrentPosition()

    /**
     * The live position, kept at that distance from the end of the window as the stream advances,
     * so onSeek compares against it and going live seeks to it.
     */
    val currentPosition: Long
        get() = player.getDuration() - liveOffset

    /**
     * Enabling counts as going live, so it also seeks to the live position and plays.
     */
    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        if (isEnabled) {
            setLiveStreamButtonEnabled()
        } else {
            setLiveStreamButtonDisabled()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @OptIn(UnstableApi::class)
    override fun adjustUI() {
        val timelineProgressTv: ConstraintLayout = player.getPlayerView(true).findViewById(R.id.timeline_progress_tv)
        livestreamBtn = player.getPlayerView(true).findViewById(R.id.exo_live_tv_btn)
        goToLiveAnim = player.getPlayerView(true).findViewById(R.id.go_to_live_anim)
        btnLiveStream = player.getPlayerView(true).findViewById(R.id.liveStreamFrameTv)

        timelineProgressTv.visibility = View.GONE
        timelineProgressTv.focusable = View.NOT_FOCUSABLE
        btnLiveStream.visibility = View.VISIBLE

        // A click only ever returns to live; no click path leads to NOT_LIVE.
        livestreamBtn.setOnClickListener {
            setLiveStreamButtonEnabled()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        val timelineProgressTv: ConstraintLayout = player.getPlayerView(true).findViewById(R.id.timeline_progress_tv)
        // Only btnLiveStream is looked up again here; livestreamBtn must already be bound.
        btnLiveStream = player.getPlayerView(true).findViewById(R.id.liveStreamFrameTv)

        timelineProgressTv.visibility = View.VISIBLE
        timelineProgressTv.focusable = View.FOCUSABLE
        btnLiveStream.visibility = View.GONE
        livestreamBtn.visibility = View.GONE
    }

    override fun onSeek(pos: Long) {
        // With liveOffset 2000 and duration 90000 the live point is 88000: a seek to 89000 marks
        // the stream not live, while a seek to 50000 goes live and jumps back to 88000.
        if (pos > currentPosition) {
            setLiveStreamButtonDisabled()
        } else {
            setLiveStreamButtonEnabled()
        }
    }

    override fun onTimeline(pos: Long?) {
        return
    }

    /**
     * The flag is inverted: false shows the live frame and true hides it.
     */
    override fun removeTvLiveIcon(isEnabled: Boolean) {
        if (!isEnabled) {
            btnLiveStream.visibility = View.VISIBLE
        } else {
            btnLiveStream.visibility = View.GONE
        }
    }

    /**
     * true plays the live_dot asset and runs goToLiveAnim once (repeatCount 0), hiding it when
     * that run ends; false shows livestreamBtn and plays the not_live_icon asset.
     */
    private fun changeAnimationForLiveTv(state: Boolean, iconAnimation: LottieAnimationView) {
        if (state) {
            // The running asset is cancelled before a new one is loaded and played.
            iconAnimation.cancelAnimation()
            iconAnimation.setAnimation("live_dot.json")
            iconAnimation.playAnimation()
            goToLiveAnim.visibility = View.VISIBLE
            livestreamBtn.visibility = View.GONE
            goToLiveAnim.repeatCount = 0
            goToLiveAnim.playAnimation()
            goToLiveAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    goToLiveAnim.visibility = View.GONE
                }
            })
        } else {
            livestreamBtn.visibility = View.VISIBLE
            iconAnimation.cancelAnimation()
            iconAnimation.setAnimation("not_live_icon.json")
            iconAnimation.playAnimation()
        }
    }

    @SuppressLint("ResourceAsColor")
    fun setLiveStreamButtonDisabled() {
        val iconAnimation = btnLiveStream.findViewById<LottieAnimationView>(R.id.ls_dot)
        val text = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)
        changeAnimationForLiveTv(false, iconAnimation)
        // The label stays empty while not live.
        text.text = ""
        currentState = State.NOT_LIVE
    }

    fun setLiveStreamButtonEnabled() {
        val iconAnimation = btnLiveStream.findViewById<LottieAnimationView>(R.id.ls_dot)
        val text = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)
        text.text = "Live"
        changeAnimationForLiveTv(true, iconAnimation)
        currentState = State.LIVE
        // The seek uses the end-relative live point, so with duration 90000 and liveOffset 2000
        // playback moves to 88000.
        player.seekToPosition(currentPosition)
        player.play()
    }

}
