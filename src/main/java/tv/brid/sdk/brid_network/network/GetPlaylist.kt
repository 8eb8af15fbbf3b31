/*
 * Fetches one playlist for a player asynchronously and delivers the result through GeneralResponse
 * tagged as a playlist call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlaylist (private val playerId: Int?,
                            private val playlistId: Int,
                            private val callback: FetchData?)
:ApiCall{

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        val api = apiClass.getPlaylistData(playerId ?: 0, playlistId)
        // The callback must be set before call() runs, since the !! forces it non-null.
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_PLYALIST_CALL))
    }
}
