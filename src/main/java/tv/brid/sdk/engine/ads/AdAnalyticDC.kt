package tv.brid.sdk.engine.ads

/**
 * What an ad's analytics report: its type (0 preroll, 1 midroll, 2 postroll), whether it is a
 * backfill (partner) ad, the slot and waterfall indices, its source id and the schedule id.
 */
data class AdAnalyticDC(
    val adType: Int,
    var isPartnerAd: Boolean,
    val adPosition: Int,
    val adWaterfallPosition: Int,
    val adSourceId: Int,
    val adScheduleId: String
)
