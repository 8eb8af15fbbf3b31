/*
 * Fetches one page of a playlist asynchronously, and the page and items values may be null and are
 * passed to the API as they are.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlaylistPagination (
    private val playerId: Int?,
    private val playlistId: Int,
    private val page: Int?,
    private val items: Int?,
    private val callback: FetchData?)
: ApiCall{

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        val api = apiClass.getPlaylistDataPagination(playerId ?: 0, playlistId, page, items)
        // Uses the same response tag as GetPlaylist.
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_PLYALIST_CALL))
    }
}
