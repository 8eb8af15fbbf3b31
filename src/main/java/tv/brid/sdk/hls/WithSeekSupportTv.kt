/*
 * Drives a TV live-stream button that switches between a white "Live" look and a gray, blinking
 * "Back to Live" look as playback is paused or seeked. Construction runs adjustUI, which finds the
 * button frame and makes the TV timeline visible, so the lateinit views are set before any
 * callback arrives. onPlayPauseStatusChange and onSeek both route into the two styling methods,
 * and the white one seeks to the live position derived from liveOffset. The blink lives in
 * colorAnimator, which the start and stop methods share. removeAdjustUI restores the standard time
 * row and rebinds btnLiveStream to that row's frame.
 */
package tv.brid.sdk.hls

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.UnstableApi

import com.airbnb.lottie.LottieAnimationView

import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.BridPreviewTimeBar

class WithSeekSupportTv(val player: BridPlayer) : SeekSupport {

    /**
     * Written only by the two styling methods: the gray look stores LIVE and the white look stores
     * NOT_LIVE.
     */
    var currentState: State = State.LIVE

    /**
     * The live position's distance from the window's end, read at construction.
     */
    private val liveOffset: Long = player.duration - player.currentPosition

    /**
     * The live position, kept at that distance from the end of the window as the stream advances.
     * It is the seek target for the live button and the threshold in onSeek.
     */
    val currentPosition: Long
        get() = player.duration - liveOffset

    /**
     * Set by adjustUI during construction to the TV frame, then reassigned by removeAdjustUI to
     * the frame in the exo_time row; every styling method acts on whichever frame it holds at the
     * time.
     */
    lateinit var btnLiveStream: FrameLayout
    lateinit var livestreamBtn: ImageButton
    lateinit var goToLiveAnim: LottieAnimationView

    /**
     * The blink currently running, or null when none; startBlinkingButton cancels any previous one
     * before replacing it, so at most one animator drives the dot.
     */
    var colorAnimator: ValueAnimator? = null

    /**
     * Property initializers and init blocks run in declaration order, so liveOffset has already
     * been read from the player before adjustUI looks up the views.
     */
    init {
        adjustUI()
    }

    private fun isLive(currentPosition: Long): Boolean {
        return currentPosition == player.duration
    }

    @OptIn(UnstableApi::class)
    override fun adjustUI() {

        val playerView = player.getPlayerView(true)
        val timelineProgressTv =
            playerView.findViewById<ConstraintLayout>(R.id.timeline_progress_tv)

        livestreamBtn = playerView.findViewById(R.id.exo_live_tv_btn)
        goToLiveAnim = playerView.findViewById(R.id.go_to_live_anim)

        btnLiveStream = playerView.findViewById(R.id.liveStreamFrameTv)
        timelineProgressTv.visibility = View.VISIBLE

    }

    override fun onTimeline(pos: Long?) {
    }

    /**
     * Both branches restyle the button: play gives the white look and seeks to the live position
     * without calling play, while pause gives the gray blinking look.
     */
    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        if (isEnabled) {
            setLiveStreamButtonEnabled(false)
        } else {
            setLiveStreamButtonDisabled()
        }
    }

    /**
     * A seek behind the live position grays the button. A seek at or past it
     * jumps back to that position and plays.
     */
    override fun onSeek(pos: Long) {
        // Example: built at duration 60000 and position 55000, liveOffset is 5000; once duration
        // reaches 90000 the threshold is 85000, so a seek to 80000 grays the button, and a seek to
        // 85000 or later jumps to 85000 and plays.
        if (pos < currentPosition) {
            setLiveStreamButtonDisabled()
        } else {
            setLiveStreamButtonEnabled(true)
        }
    }

    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        val playerView = player.getPlayerView(true)
        val layout = playerView.findViewById<LinearLayout>(androidx.media3.ui.R.id.exo_time)
        val progressBar = playerView.findViewById<BridPreviewTimeBar>(androidx.media3.ui.R.id.exo_progress)

        // Rebinds the field, so later calls to removeTvLiveIcon and the styling methods act on
        // this frame instead of the TV one.
        btnLiveStream = layout.findViewById<FrameLayout>(R.id.liveStreamFrame)

        btnLiveStream.visibility = View.GONE
        layout.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE

        // Shows every TextView child of the time row again, undoing the hiding done by
        // WithoutSeekSupport.adjustUI; children of other types keep their visibility.
        for (i in 0..layout.childCount) {
            if (layout.getChildAt(i) is TextView) {
                layout.getChildAt(i).visibility = View.VISIBLE
            }
        }
    }

    override fun removeTvLiveIcon(isEnabled: Boolean) {
        // True hides the frame and false shows it.
        btnLiveStream.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

    /**
     * Styles the button first and starts the blink last; each animation frame then swaps the dot's
     * drawable back to circle_gray and tints it.
     */
    fun setLiveStreamButtonDisabled() {
        val colorFilterGray = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = colorFilterGray
        btnLiveStream.findViewById<View>(R.id.ls_dot).setBackgroundResource(R.drawable.circle_gray)
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).setTextColor(0xFF777777.toInt()) // gray
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).text = "Back to Live"

        startBlinkingButton(btnLiveStream)

        currentState = State.LIVE
    }

    fun setLiveStreamButtonEnabled(isAlreadyPlaying: Boolean) {

        val colorFilterWhite = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = colorFilterWhite
        btnLiveStream.findViewById<View>(R.id.ls_dot).setBackgroundResource(R.drawable.circle)

        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).setTextColor(Color.WHITE)
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).text = "Live"


        currentState = State.NOT_LIVE

        // The target is recomputed from the current duration, so it follows the moving end of the
        // window rather than the position read at construction.
        player.seekToPosition(currentPosition)

        stopBlinkingButton()

        // onPlayPauseStatusChange passes false here, and onSeek passes true for a seek at or past
        // the live position.
        if (isAlreadyPlaying) {
            player.play()
        }
    }

    fun startBlinkingButton(btnLiveStream: View) {
        // Goes red to gray in 1000 ms, then back, with no end. One full cycle is 2000 ms, and it
        // runs until stopBlinkingButton cancels it. A blink already running is cancelled first.
        colorAnimator?.cancel()
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), Color.RED, Color.GRAY).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)

                btnLiveStream.findViewById<View>(R.id.ls_dot)
                    .setBackgroundResource(R.drawable.circle_gray)
                btnLiveStream.findViewById<View>(R.id.ls_dot).background.colorFilter =
                    colorFilter
            }
        }

        colorAnimator?.start()
    }

    /**
     * Cancelling stops further update callbacks; clearing the field lets a later
     * startBlinkingButton build a fresh animator, and a call with no blink running does nothing.
     */
    fun stopBlinkingButton() {
        colorAnimator?.cancel()
        colorAnimator = null
    }
}
