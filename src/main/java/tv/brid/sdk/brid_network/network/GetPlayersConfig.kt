/*
 * Fetches a player's configuration asynchronously and routes the response through GeneralResponse
 * tagged as a player-config call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlayersConfig(
    private val playerId: Int?,
    private val callback: FetchData?): ApiCall {
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        // A null player id is sent as 0.
        val api = apiClass.getConfigData(playerId ?: 0)
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_PLAYER_CONFIG))
    }
}
