/*
 * Holds the process-wide ad schedule that AdScheduler fills, along with its entry count right
 * after the last build.
 */
package tv.brid.sdk.engine.ads

internal var initialAdScheduleListSize = 0

internal val adScheduleList: ArrayList<AdSchedulerDC> = object : ArrayList<AdSchedulerDC>() {}
