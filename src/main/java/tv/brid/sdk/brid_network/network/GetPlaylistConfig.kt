/*
 * Groups player id, video id, optional token and callback for playlist fetching.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal data class GetPlaylistConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?)
