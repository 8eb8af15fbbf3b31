/*
 * A Runnable that holds a player view, and whose run does nothing.
 */
package tv.brid.sdk.player

import android.view.View

class ViewabilityAnalyticsRunnable(val playerView: View) : Runnable {

    override fun run() {}
}
