package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlaylistByChannel (
    private val playerId: Int?,
    val callback: FetchData?,
    private val channelID: Int
): ApiCall{

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        // Always asks for page 1 with 25 items; a null playerId becomes 0.
        val api = apiClass.getPlaylistsForChannelData(playerId ?: 0, channelID, 1, 25)
        // callback must be set before call().
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_BY_CHANNEL_CALL))
    }
}
