/*
 * Fetches a page of playlists for a channel and hands the asynchronous response to GeneralResponse
 * tagged as a by-channel call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlaylistByChannel (
    private val playerId: Int?,
    val callback: FetchData?,
    private val channelID: Int,
    private val page: Int,
    private val count: Int
): ApiCall{

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        // A null playerId becomes 0, while channel, page and count are passed through unchanged.
        val api = apiClass.getPlaylistsForChannelData(playerId ?: 0, channelID, page, count)
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_BY_CHANNEL_CALL))
    }
}
