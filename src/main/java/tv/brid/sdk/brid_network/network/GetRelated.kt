/*
 * Requests video data for one video and routes the asynchronous response through GeneralResponse
 * tagged as a related call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetRelated(
    private val playerId: Int?,
    private val callback: FetchData?,
    private val videoId: Int
) : ApiCall {
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        // A null playerId is sent as 0.
        val api = apiClass.getVideoData(playerId ?: 0, videoId)
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_RELATED_CALL))
    }
}
