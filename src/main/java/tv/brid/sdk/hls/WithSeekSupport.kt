/*
 * Drives the live button and seek bar for a seekable stream on a non-TV device. Construction
 * records how far the player sits from the window's end, then runs adjustUI, which binds
 * btnLiveStream; the lateinit button must be bound before any other method touches it. Seeks and
 * play/pause changes switch the button between a white Live look that jumps to the live position
 * and a gray Back to Live look with a blinking red-to-gray dot.
 */
package tv.brid.sdk.hls

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.R as UiR

import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.BridPreviewTimeBar

class WithSeekSupport(val player: BridPlayer): SeekSupport {
    lateinit var btnLiveStream: FrameLayout
    var currentState: State = State.LIVE
    var colorAnimator: ValueAnimator? = null
    /**
     * The live position's distance from the window's end, captured at construction.
     */
    private val liveOffset: Long = player.duration - player.currentPosition
    /**
     * The live position, kept at that distance from the end of the window as the stream advances.
     * onSeek compares against it, and enabling the button seeks to it.
     */
    val currentPosition: Long
        get() = player.duration - liveOffset

    private fun isLive(currentPosition: Long)= currentPosition == (player.duration)
    /**
     * Runs after liveOffset is set, since property initializers and init blocks execute in
     * declaration order.
     */
    init {
        adjustUI()
    }

    @OptIn(UnstableApi::class)
    override fun adjustUI(){
        val timeLayout = player.getPlayerView(true).findViewById<LinearLayout>(UiR.id.exo_time)
        val seekBar = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(UiR.id.exo_progress)
        btnLiveStream = timeLayout.findViewById(R.id.liveStreamFrame)
        btnLiveStream.visibility = View.VISIBLE
        // A click seeks to the live position without calling play.
        btnLiveStream.setOnClickListener {
            setLiveStreamButtonEnabled(false)
        }

        // Hides the text children of the time row, leaving the live button as its visible label.
        for (i in 0..timeLayout.childCount) {
            if(timeLayout.getChildAt(i) is TextView) {
                timeLayout.getChildAt(i).visibility = View.GONE
            }
        }
        seekBar.visibility = View.VISIBLE
    }

    override fun removeTvLiveIcon(isEnabled: Boolean) {
    }
    /**
     * Pausing greys the button; playing jumps back to the live position without a separate play
     * call.
     */
    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        if(!isEnabled) setLiveStreamButtonDisabled() else setLiveStreamButtonEnabled(false)
    }

    /**
     * Example: constructed at 590000 of 600000 gives an offset of 10000; once duration reaches
     * 620000 the live position is 610000, so a seek to 605000 shows Back to Live and 615000
     * restores Live.
     */
    override fun onSeek(pos: Long) {
        // Seeking behind the live position shows "Back to Live". Any other seek restores
        // "Live" and resumes playback.
        if (pos < currentPosition) {
            setLiveStreamButtonDisabled()
        } else {
            setLiveStreamButtonEnabled(true)
        }
    }

    /**
     * Undoes adjustUI: hides the live button and shows the time row, its text children and the
     * seek bar again.
     */
    @OptIn(UnstableApi::class)
    override fun removeAdjustUI(){
        val timeLayout = player.getPlayerView(true).findViewById<LinearLayout>(UiR.id.exo_time)
        val seekBar = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(UiR.id.exo_progress)
        btnLiveStream = timeLayout.findViewById(R.id.liveStreamFrame)
        btnLiveStream.visibility = View.GONE
        timeLayout.visibility = View.VISIBLE
        seekBar.visibility = View.VISIBLE
        for (i in 0..timeLayout.childCount) {
            if(timeLayout.getChildAt(i) is TextView) {
                timeLayout.getChildAt(i).visibility = View.VISIBLE
            }
        }
    }

    fun setLiveStreamButtonDisabled() {
        // MULTIPLY tints the button background toward gray while keeping its shape.
        val grayColor = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = grayColor
        btnLiveStream.findViewById<View>(R.id.ls_dot).setBackgroundResource(R.drawable.circle_gray)
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).also {
            it.setTextColor(0xff777777.toInt())
            it.text = "Back to Live"
        }
        // Blinking starts after the static gray dot is set; from then on the animator recolours
        // the dot every frame.
        startBlinkingButton(btnLiveStream)
        currentState = State.LIVE
    }

    fun setLiveStreamButtonEnabled(isAlreadyPlaying: Boolean) {
        val whiteColor = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = whiteColor
        btnLiveStream.findViewById<View>(R.id.ls_dot).setBackgroundResource(R.drawable.circle)
        btnLiveStream.findViewById<TextView>(R.id.ls_lbl).also {
            it.setTextColor(Color.WHITE)
            it.text = "Live"
        }
        currentState = State.NOT_LIVE
        // Always seeks to the live position, including on a button click.
        player.seekToPosition(currentPosition)
        // Blinking stops only after the seek is requested; isAlreadyPlaying alone decides whether
        // play is called.
        stopBlinkingButton()
        if (isAlreadyPlaying) {
            player.play()
        }
    }

    fun startBlinkingButton(btnLiveStream: View) {
        // Fades red to gray over 1 s, reversing forever until stopBlinkingButton(). A blink already
        // running is cancelled first, so only one animator drives the dot.
        colorAnimator?.cancel()
        colorAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            Color.RED,
            Color.GRAY
        ).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }.also {
            // Each frame reapplies the gray circle and multiplies it by the animated colour, so
            // the dot pulses between red and gray.
            it.addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                btnLiveStream.findViewById<View>(R.id.ls_dot).also {
                    it.setBackgroundResource(R.drawable.circle_gray)
                    it.background.colorFilter = colorFilter
                }
            }
        }
        colorAnimator?.start()
    }

    /**
     * Clearing the field lets startBlinkingButton create a fresh animator next time.
     */
    fun stopBlinkingButton() {
        colorAnimator?.cancel()
        colorAnimator = null
    }
    /**
     * Timeline updates are ignored by this variant.
     */
    override fun onTimeline(pos: Long?) {
    }
}
