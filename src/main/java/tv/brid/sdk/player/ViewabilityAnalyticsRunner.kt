/*
 * Runs a callback once a view has stayed at least half visible for an unbroken window. start
 * creates a SupervisorJob and launches a main-thread coroutine under it that polls visibility
 * every 100 ms for 2000 ms. A dip below 50 percent launches a fresh run under the same job and
 * cancels the current one, so the window starts over. stop cancels the shared job, which ends
 * whichever run is active.
 */
package tv.brid.sdk.player

import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ViewabilityAnalyticsRunner(private val playerView: View, private val task: () -> Unit) {

    var job: Job? = null
    val TIME_OFFSET: Long = 100
    val RANGE_LIMIT: Long = 2000
    val PERCENTAGE_VISIBILITY_LIMIT = 50

    private fun runAnalyticJob(job: Job, incrementsMills: Long): Job {
        val scope = CoroutineScope(Dispatchers.Main + job)
        return scope.launch {
            val firstTime = System.currentTimeMillis()
            // Polls at about 0, 100, ... 1900 ms, then leaves the loop, and task runs only if no
            // dip cancelled this run.
            while((System.currentTimeMillis() - firstTime) < RANGE_LIMIT) {
                // Visibility dropped below the limit: restart the measurement and stop this run
                if(playerView.getVisiblePercentage().first < PERCENTAGE_VISIBILITY_LIMIT){
                    runAnalyticJob(job, TIME_OFFSET)
                    // Cancellation takes effect at the following delay, which throws, so task is
                    // skipped for this run.
                    cancel()
                }
                delay(incrementsMills)
            }
            task()
        }
    }

    fun start() {
        job = SupervisorJob()
        // Each start replaces job, so stop only cancels runs launched by the latest start.
        runAnalyticJob(job!!, TIME_OFFSET)
    }

    fun reset() {

    }

    fun stop() {
        job?.let {
            if(it.isActive){
                it.cancel()
            }
        }
    }
}

/**
 * Returns visible percent, the visible rect's bottom and the view height. Example with height 400:
 * top clipped at 100 gives (400 - 100) * 100 / 400 = 75, and bottom clipped at 200 gives 200 * 100
 * / 400 = 50.
 */
internal fun View.getVisiblePercentage(): Triple<Int, Int, Int> {
    val visibleRect = Rect()
    this.getLocalVisibleRect(visibleRect)

    val isBottomClipped = visibleRect.bottom in 1 until this.height
    val isTopClipped = visibleRect.top > 0

    return when {
        visibleRect.bottom < 0 -> Pair(0, 0)
        isTopClipped -> Pair(
            (this.height - visibleRect.top) * 100 / this.height,
            this.height
        )
        isBottomClipped && !isTopClipped -> Pair(
            (visibleRect.bottom) * 100 / this.height,
            this.height
        )
        else -> Pair(100, this.height)
    }.let {
        return Triple(it.first, visibleRect.bottom, it.second)
    }

}
