/*
 * Image button that shows a background only while it has focus. The background is the color value
 * from CustomColor.getInstance() when that value is nonzero, otherwise the circle drawable.
 */
package tv.brid.sdk.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import tv.brid.sdk.R

class ActionButton(context: Context, attributeSet: AttributeSet) :
    AppCompatImageButton(context, attributeSet) {

    @SuppressLint("ResourceType")
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        val customColor = CustomColor.getInstance()

        // The custom color value is used as a background resource when set
        val drawableId =
            if (customColor.color != 0) {
                customColor.color
            } else {
                R.drawable.circle
            }

        // Losing focus clears the background with resource id 0, so the highlight appears only on
        // the focused button.
        if (gainFocus)
            setBackgroundResource(drawableId)
        else
            setBackgroundResource(0)
    }
}
