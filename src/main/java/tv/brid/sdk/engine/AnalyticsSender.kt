package tv.brid.sdk.engine

/**
 * Receives the analytics events the engine and its schedulers report.
 */
interface AnalyticsSender {
    fun sendAnalytics(analyticData: AnalyticData)
}
