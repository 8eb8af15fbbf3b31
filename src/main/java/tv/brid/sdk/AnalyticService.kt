/*
 * Sends an analytics path through a network model obtained from the shared networks module,
 * enqueueing the call with an AnalyticsResponse.
 */
package tv.brid.sdk

import tv.brid.sdk.brid_network.network.AnalyticsResponse
import tv.brid.sdk.brid_network.network.NetworksModule

/**
 * Funcionality: send analytics
 *
 */
class AnalyticService(private val moduleContainer: NetworksModule) {
    private val debugUrl = "https://analytics-debug.example/?p="

    fun sendAnalytics(path: String) {
        moduleContainer.getModel(2).sendAnalytics(path).enqueue(AnalyticsResponse())
    }

}
