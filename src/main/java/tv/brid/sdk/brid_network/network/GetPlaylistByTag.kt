/*
 * Fetches a page of playlists matching a tag asynchronously and delivers the response through
 * GeneralResponse tagged as a by-tag call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlaylistByTag(
    private val playerId: Int?,
    val callback: FetchData?,
    private val tag: String,
    private val page: Int,
    private val count: Int
) : ApiCall{
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        // A null playerId is replaced by 0 before the request is built.
        val api = apiClass.getPlaylistForTagData(playerId ?: 0, tag, page, count)
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_BY_TAG_CALL))
    }
}
