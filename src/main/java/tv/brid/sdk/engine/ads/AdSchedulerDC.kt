/*
 * Describes one scheduled ad break: its video, ad type and tags, plus an optional position and a
 * time that AdScheduler fills in milliseconds.
 */
package tv.brid.sdk.engine.ads

data class AdSchedulerDC(
    val videoIndex: Int,
    val adType: Int,
    val adTagsList: List<Any>,
    val schedulePosition: Int? = null,
    val scheduleTime: Long? = null,
)
