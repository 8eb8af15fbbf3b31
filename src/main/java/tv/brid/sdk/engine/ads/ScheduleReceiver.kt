/*
 * Callback for scheduled player positions, which receives the trigger time in milliseconds and an
 * optional percentage.
 */
package tv.brid.sdk.engine.ads

interface ScheduleReceiver {
    fun receive(timePosition: Long, percentage: Int? = null)
}
