/*
 * Requests one video's data without blocking, handing the config's callback and token to a
 * GeneralResponse that receives the answer.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetVideo(private val getVideoConfig: GetVideoConfig): ApiCall {
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // Null picks the first of the container's two base URLs; enqueue returns at once, and the
        // answer arrives later.
        moduleContainer.getModel(null).getVideoData(getVideoConfig.playerId, getVideoConfig.videoID).enqueue(
            GeneralResponse(getVideoConfig.callback, GeneralResponse.API_GET_VIDEO_CALL, getVideoConfig.token)
        )
    }
}
