/*
 * Registers player messages that call a receiver when playback reaches a position in the first
 * media item, passing back that position and the percentage.
 */
package tv.brid.sdk.engine.ads

import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

@OptIn(UnstableApi::class)
internal abstract class Scheduler<T: ScheduleReceiver>(val player: ExoPlayer) {

    fun schedule(time: Long, receiver: T, percentage: Int?){
        // Messages are delivered on the main looper, and because they are kept after delivery,
        // playing through the position again fires them again.
        player.createMessage { _, _ -> receiver.receive(time, percentage) }
            .setLooper(Looper.getMainLooper())
            .setPosition(0, time)
            .setDeleteAfterDelivery(false)
            .send()

    }
}
