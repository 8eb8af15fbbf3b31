/*
 * Requests the latest playlist for the configured player and sends the result or error to the
 * config's callback through GeneralResponse.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetLatest(
    private val getLatestConfig: GetLatestConfig,
) : ApiCall {
    override var moduleContainer = NetworkModuleContainer()

    override fun call() {
        // No token is passed, so onResult receives null for it.
        moduleContainer.getModel(null).getLatestPlaylistData(getLatestConfig.playerId, 1, 25).enqueue(
            GeneralResponse(
                getLatestConfig.callback,
                GeneralResponse.API_GET_LATEST_CALL,
            ),
        )
    }
}
