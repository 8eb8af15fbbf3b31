/*
 * Image button that keeps the focused play icon at all times and adds the circle background only
 * while focused.
 */
package tv.brid.sdk.player.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import tv.brid.sdk.R

class PlayButtton(context: Context, attributeSet: AttributeSet) :
    AppCompatImageButton(context, attributeSet) {

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // The icon is set on both gaining and losing focus, so it stays play_tv_focused either
        // way.
        setImageResource(R.drawable.play_tv_focused)
        if (gainFocus)
            setBackgroundResource(R.drawable.circle)
        else
            setBackgroundResource(0)
    }
}
