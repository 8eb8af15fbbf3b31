/*
 * Turns the midroll cue-point string into absolute times, fills the shared adScheduleList with one
 * midroll entry per tag set per time, and asks the player to call the ad provider at each time.
 * Cue points are read as percentages of the duration, as a repeating interval or as plain seconds,
 * depending on adTimeType.
 */
package tv.brid.sdk.engine.ads

import androidx.media3.exoplayer.ExoPlayer
import tv.brid.sdk.Utils
import tv.brid.sdk.brid_network.domain.MidrollData
import tv.brid.sdk.brid_network.domain.TYPE_MIDROLL

internal class AdScheduler(
    val adProvider: AdProvider,
    val duration: Long,
    _player: ExoPlayer,
    val midrolls: List<Any>,
    val midrollData: MidrollData? = null,
) : Scheduler<AdProvider>(_player) {

    /**
     * Clears the shared list first, so a second call rebuilds the schedule instead of appending to
     * it.
     */
    fun go() {
        Utils.log(this::class.java, "go", midrollData?.cuepoints)
        adScheduleList.clear()
        val pattern = "[0-9]+".toRegex()
        val times =

            midrollData?.cuepoints?.let {
                // Only runs of digits are kept, so cuepoints "10,50" become ["10","50"].
                pattern.findAll(it).map { it.value }.toList()
            } ?: ArrayList()
        val realTimes =
            when (midrollData?.adTimeType) {
                // cue points given as percentages of the duration
                "%" -> times.map { (duration * it.toInt() / 100).toInt().toString() }
                // repeat every interval, starting at the first cue point
                "i" -> {
                    // The first number is both the interval and the starting time: cuepoints "30"
                    // with duration 100 give 30, 60 and 90.
                    val interval = times[0].toLong()
                    val firstCue = times[0].toInt()
                    val from = firstCue.toLong()
                    val to = duration
                    val times = ArrayList<String>()
                    (from..to step interval).forEach { time -> times.add(time.toString()) }
                    Utils.log(this::class.java, "intervals list", times.toString())
                    times.toList()
                }
                // cue points given in seconds
                "s" -> times
                else -> emptyList()
            }

        if (realTimes.isNullOrEmpty()) return
        val seconds = realTimes.map { it.toInt() }
        seconds.forEach { timeInSec ->
            val time = timeInSec.toLong()
            // Cues past the duration are dropped, and each cue that stays adds one entry per
            // midroll tag set, with its position taken from the list order.
            if (time <= duration) {
                midrolls.forEach { adTags ->
                    adScheduleList.add(
                        AdSchedulerDC(
                            videoIndex = 0,
                            adType = TYPE_MIDROLL,
                            adTagsList = listOf(adTags),
                            schedulePosition = adScheduleList.size,
                            scheduleTime = time * 1000,
                        )
                    )
                }

                // A cue at 0 or at the end still gets list entries but no player message.
                if (timeInSec != 0 && time != duration)
                    this.schedule(time * 1000, adProvider, null)
            }
        }
        // Records the entry count the schedule had right after this build.
        initialAdScheduleListSize = adScheduleList.size
    }
}
