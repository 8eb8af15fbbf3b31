/*
 * Schedules the analytics receiver at 25, 50 and 75 percent of the duration, passing that
 * percentage along with each message.
 */
package tv.brid.sdk.engine.ads

import androidx.media3.exoplayer.ExoPlayer
import tv.brid.sdk.engine.SendAnalyticReceiver

internal class AnalyticSenderScheduler(_player: ExoPlayer, val duration: Long, receiver: SendAnalyticReceiver,
) : Scheduler<SendAnalyticReceiver>(_player) {
    init {
        // The seconds are truncated before being scaled to milliseconds, so a 90-second duration
        // gives 22000 ms for the quarter mark.
        this.schedule((duration * 0.25).toLong() * 1000, receiver,25)
        this.schedule((duration * 0.50).toLong() * 1000, receiver,50)
        this.schedule((duration * 0.75).toLong() * 1000, receiver,75)
    }

}
