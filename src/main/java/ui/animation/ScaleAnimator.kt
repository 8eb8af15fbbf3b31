/*
 * Scales a view about its centre over 100 ms, to pressScale on press and back to 1 on release.
 */
package ui.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * @Description: 按压缩放效果Animator
 */
object ScaleAnimator {
    fun animateScale(view: View, isPress: Boolean, pressScale: Float) {
        // isPress 被按下 否则松开
        val anim: Animation = if (isPress) ScaleAnimation(1f, pressScale, 1f, pressScale,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ) else {
            // 清除阴影
            view.elevation = 0f
            view.outlineProvider = null
            ScaleAnimation(pressScale, 1f, pressScale, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        anim.duration = 100
        // Keeps the end scale after the animation finishes, so a pressed view holds pressScale
        // until release restarts from it.
        anim.fillAfter = true
        view.startAnimation(anim)
    }
}
