/*
 * Shows an error overlay with a single button over a BridStyledPlayerView, and removes it again.
 * handleError builds an ErrorView, adds it to the player's parent and keeps a reference to it.
 * dismissHandler detaches that kept view from whatever parent holds it, and the button's action
 * calls dismissHandler before the caller's action.
 */
package tv.brid.sdk.player

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.media3.common.util.UnstableApi
import tv.brid.sdk.ErrorButtonConfig
import tv.brid.sdk.ErrorView
import tv.brid.sdk.ErrorViewConfig

@OptIn(UnstableApi::class)
internal class NetworkParsingErrorHandler(val playerView : BridStyledPlayerView) : ErrorHandler {

    /**
     * Holds the view added by the latest handleError, and stays null until the first call.
     */
    private var networkParsingErrorView: View? = null

    override fun dismissHandler() {
        networkParsingErrorView?.let {
            if(it.parent != null){
                (it.parent as ViewGroup).removeView(networkParsingErrorView)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun handleError(errorMessage: String?, action: () -> Unit) {
        // Give a not yet measured player a 16:9 height so the error view is visible
        if(playerView.height == 0){
            val params = playerView.layoutParams
            // Integer 16:9 height from the width, for example width 1920 gives 1920 * 9 / 16 =
            // 1080.
            params.height = playerView.width * 9 / 16
            playerView.layoutParams = params
        }

        // The overlay is detached before the caller's action runs.
        val onErrorAction: () -> Unit = {
            this.dismissHandler()
            action()
        }
        // A null errorMessage falls back to "Try again" as the button label.
        val errorViewConfig = ErrorViewConfig(android.R.color.black, null,
            ErrorButtonConfig(true,
                btnText = errorMessage ?: "Try again", action = onErrorAction),
            android.R.drawable.stat_notify_error)

        networkParsingErrorView = object: ErrorView(playerView.context, errorViewConfig){
        }.create()
        // Reusing the player's own layout params gives the overlay the same size settings in the
        // same parent.
        val params = playerView.layoutParams
        (playerView.parent as ViewGroup).addView(networkParsingErrorView, params)
    }

}
