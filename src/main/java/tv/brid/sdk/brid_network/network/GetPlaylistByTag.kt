package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetPlaylistByTag(
    private val playerId: Int?,
    val callback: FetchData?,
    private val tag: String
) : ApiCall{
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        // Fixed to page 1 with 25 items; a null playerId is sent as 0.
        val api = apiClass.getPlaylistForTagData(playerId ?: 0, tag, 1, 25)
        // Throws if callback is null.
        api.enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_BY_TAG_CALL))
    }
}
