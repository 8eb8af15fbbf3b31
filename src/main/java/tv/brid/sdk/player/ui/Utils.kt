/*
 * View and Context helpers: the visible share of a view, an orientation check, a TV-mode check, a
 * Wi-Fi check, sizing a button's left drawable, and building a statistics text with bold labels
 * from a Player.
 */
package tv.brid.sdk.player.ui

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Surface
import android.view.View
import android.widget.Button
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import tv.brid.domain.Player
import tv.brid.domain.Video

/**
 * Works from getLocalVisibleRect. If the top is clipped, the result is the part below top: height
 * 200 with top 50 gives 75. Otherwise a bottom of 120 gives 60, and a bottom at or beyond the
 * height gives 100.
 */
fun View.getVisiblePercentage(): Int {
    val visibleRect = Rect()
    getLocalVisibleRect(visibleRect)
    val height = this.height
    val viewVisibleHeight = visibleRect.bottom
    val isPartiallyVisible = viewVisibleHeight > 0 && viewVisibleHeight < height
    if (visibleRect.top > 0) return (height - visibleRect.top) * 100 / height
    return if (isPartiallyVisible) viewVisibleHeight * 100 / height else 100
}

fun Context.isLandscape(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // ROTATION_90 and ROTATION_270 (reverse landscape) count; a null display gives false.
        display?.rotation == Surface.ROTATION_90 || display?.rotation == Surface.ROTATION_270
    } else {
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

/**
 * True only when the UiModeManager reports the television mode type.
 */
fun Context.isSDKRunningOnTvDevice(): Boolean =
    (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType ==
        Configuration.UI_MODE_TYPE_TELEVISION

fun isWifiConnected(context: Context): Boolean {
    val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connManager.activeNetworkInfo

    // No active network gives false, and so does any active network whose type is not Wi-Fi.
    return activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
}

/**
 * setCompoundDrawables uses the drawable's own bounds, so the drawable is first set to a square of
 * the dimension in pixels. The top, right and bottom slots are always cleared.
 */
fun Button.leftDrawable(@DrawableRes id: Int = 0, @DimenRes sizeRes: Int) {
    val drawable = ContextCompat.getDrawable(context, id)
    val size = resources.getDimensionPixelSize(sizeRes)

    drawable?.setBounds(0, 0, size, size)
    setCompoundDrawables(drawable, null, null, null)
}

fun showStatistic(playerVO: Player, videoVOS: List<Video>): SpannableStringBuilder {
    val spannable = SpannableStringBuilder()
    var start: Int

    // Each bold span runs only from start to the length just after the label, so the value
    // appended next stays at normal weight.
    start = spannable.length
    val playerIdBoldSpan = StyleSpan(Typeface.BOLD)
    spannable.append("Player: ")
    spannable.setSpan(
        playerIdBoldSpan, start, spannable.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannable.append(playerVO.id.toString() + "\n")

    start = spannable.length
    val autoplayBoldSpan = StyleSpan(Typeface.BOLD)
    spannable.append("Autoplay: ")
    spannable.setSpan(
        autoplayBoldSpan, start, spannable.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannable.append(playerVO.autoplay.toString() + "\n")

    start = spannable.length
    val backfillMonetizeBoldSpan = StyleSpan(Typeface.BOLD)
    spannable.append("Backfill monetize: ")
    spannable.setSpan(
        backfillMonetizeBoldSpan, start, spannable.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // The dashed line separates the player settings from the Prerolls section that follows.
    spannable.append(playerVO.backfill_monetize.toString() + "\n")
        .append("----------------------------------\n")

    start = spannable.length
    val prerollsBoldSpan = StyleSpan(Typeface.BOLD)
    spannable.append("Prerolls: ")
    spannable.setSpan(
        prerollsBoldSpan, start, spannable.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannable
}
