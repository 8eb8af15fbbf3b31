/*
 * Bundles player, video, optional token and callback for channel playlist requests.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal data class GetPlaylistByChannelConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?)
