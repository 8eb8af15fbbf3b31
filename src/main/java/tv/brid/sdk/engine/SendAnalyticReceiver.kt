/*
 * Turns playback progress ticks into quartile analytics, sending one event each when the reported
 * percentage is exactly 25, 50 or 75.
 */
package tv.brid.sdk.engine

import tv.brid.sdk.engine.ads.ScheduleReceiver

class SendAnalyticReceiver(val analyticsSender: AnalyticsSender):ScheduleReceiver {

    override fun receive(timePosition: Long, percentage: Int?) {
        // A null percentage or any other value sends nothing.
        if (percentage != null) {
            when (percentage) {
                25 -> {
                    analyticsSender.sendAnalytics(AnalyticData("fq"))
                }
                50 -> {
                    analyticsSender.sendAnalytics(AnalyticData("sq"))
                }
                75 -> {
                    analyticsSender.sendAnalytics(AnalyticData("tq"))
                } }
        }
    }
}
