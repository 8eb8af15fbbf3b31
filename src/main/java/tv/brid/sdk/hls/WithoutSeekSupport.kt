/*
 * Swaps the labels and progress bar of the standard exo_time row for a single live button, for
 * streams that cannot be seeked. No init block calls adjustUI here, so the owner must call it
 * before any other method that touches btnLiveStream. Clicks and play events go through
 * setLiveStreamButtonEnabled, which seeks to the live position from liveOffset and always plays;
 * pause events gray the button and start the blink held in colorAnimator. onSeek leaves the button
 * as it is, and removeAdjustUI shows the labels and progress bar again.
 */
package tv.brid.sdk.hls

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi

import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.BridPreviewTimeBar

/**
 * Live mode without seeking. Hides the time labels and progress bar, and shows a button that
 * returns to the live position.
 */
class WithoutSeekSupport(val player: BridPlayer) : SeekSupport {

    var currentState: State = State.LIVE

    /**
     * The live position's distance from the window's end, read at construction.
     */
    private val liveOffset: Long = player.duration - player.currentPosition

    /**
     * The live position, kept at that distance from the end of the window as the stream advances.
     */
    val currentPosition: Long
        get() = player.duration - liveOffset

    /**
     * Assigned only in adjustUI; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnLiveStream: FrameLayout

    /**
     * The running blink, or null when none; the old one is always cancelled before it is replaced.
     */
    var colorAnimator: ValueAnimator? = null

    @OptIn(UnstableApi::class)
    override fun adjustUI() {
        val playerView = player.getPlayerView(true)
        val layout = playerView.findViewById<LinearLayout>(androidx.media3.ui.R.id.exo_time)
        val progressBar = playerView.findViewById<BridPreviewTimeBar>(androidx.media3.ui.R.id.exo_progress)
        // The frame sits in the same row whose TextView children are hidden below, and as a
        // FrameLayout it stays visible.
        btnLiveStream = layout.findViewById<FrameLayout>(R.id.liveStreamFrame)
        btnLiveStream.visibility = View.VISIBLE
        // A click seeks to the live position and always plays.
        btnLiveStream.setOnClickListener {
            setLiveStreamButtonEnabled()
        }

        for (i in 0..layout.childCount) {
            if (layout.getChildAt(i) is TextView) {
                layout.getChildAt(i).visibility = View.GONE
            }
        }
        // INVISIBLE keeps the bar's space in the layout, whereas GONE, used for the labels, frees
        // it.
        progressBar.visibility = View.INVISIBLE
    }

    override fun onTimeline(pos: Long?) {
    }

    /**
     * Play restyles the button white, seeks to live and plays; pause grays it and starts the
     * blink.
     */
    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        if (isEnabled) {
            setLiveStreamButtonEnabled()
        } else {
            setLiveStreamButtonDisabled()
        }
    }

    override fun onSeek(pos: Long) {
        Log.d("TEST", "TEST")
    }

    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        val playerView = player.getPlayerView(true)
        val layout = playerView.findViewById<LinearLayout>(androidx.media3.ui.R.id.exo_time)
        // A local that shadows the field, so btnLiveStream keeps its reference after the frame is
        // hidden.
        val btnLiveStream = layout.findViewById<FrameLayout>(R.id.liveStreamFrame)
        playerView.findViewById<BridPreviewTimeBar>(androidx.media3.ui.R.id.exo_progress).visibility = View.VISIBLE
        btnLiveStream.visibility = View.GONE
        for (i in 0..layout.childCount) {
            if (layout.getChildAt(i) is TextView) {
                layout.getChildAt(i).visibility = View.VISIBLE
            }
        }
    }

    override fun removeTvLiveIcon(isEnabled: Boolean) {
        TODO("Not yet implemented")
    }

    fun setLiveStreamButtonDisabled() {
        val colorFilterGray = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = colorFilterGray
        btnLiveStream.findViewById<View>(R.id.ls_dot).setBackgroundResource(R.drawable.circle_gray)
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).setTextColor(0xFF777777.toInt()) // gray
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).text = "Back to Live"

        startBlinkingButton(btnLiveStream)

        currentState = State.LIVE
    }

    /**
     * Stops the blink before setting the dot's drawable, since a running animator would put
     * circle_gray back on its next frame.
     */
    fun setLiveStreamButtonEnabled() {

        val colorFilterWhite = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = colorFilterWhite

        stopBlinkingButton()

        btnLiveStream.findViewById<View>(R.id.ls_dot).setBackgroundResource(R.drawable.circle)

        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).setTextColor(Color.WHITE)
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).text = "Live"

        currentState = State.NOT_LIVE

        // Example: built at duration 30000 and position 29000, liveOffset is 1000, so at duration
        // 45000 the seek goes to 44000.
        player.seekToPosition(currentPosition)

        player.play()
    }

    fun startBlinkingButton(btnLiveStream: View) {
        // Red to gray in 1000 ms, reversing with no end, for a 2000 ms cycle. A blink already
        // running is cancelled first.
        colorAnimator?.cancel()
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), Color.RED, Color.GRAY).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)

                // Each frame resets the dot to circle_gray and multiplies it by the animated
                // color, which moves between red and gray.
                btnLiveStream.findViewById<View>(R.id.ls_dot)
                    .setBackgroundResource(R.drawable.circle_gray)
                btnLiveStream.findViewById<View>(R.id.ls_dot).background.colorFilter =
                    colorFilter
            }
        }
        colorAnimator?.start()
    }

    /**
     * A call with no blink running does nothing, and clearing the field leaves startBlinkingButton
     * nothing to cancel.
     */
    fun stopBlinkingButton() {
        colorAnimator?.cancel()
        colorAnimator = null
    }
}
