package app.event

import android.content.Context
import android.util.TypedValue

/**
 * dp to pixels with the context's display metrics.
 */
object DimensionUtil {

    fun dpToPx(context: Context?, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context!!.resources.displayMetrics)
    }

    /**
     * Rounded to the nearest whole pixel.
     */
    fun dp(context: Context?, dp: Float): Int {
        return (dpToPx(context, dp) + 0.5f).toInt()
    }

    fun dp2px(context: Context?, dp: Float): Int {
        return dp(context, dp)
    }
}
