/*
 * Pairs an analytics event tag with an optional numeric code, passed to sendAnalytics.
 */
package tv.brid.sdk.engine

data class AnalyticData(
    val eventTag: String,
    val eventCode: Int? = null
)
