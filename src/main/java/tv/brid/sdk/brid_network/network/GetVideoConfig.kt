/*
 * Holds the player ID, video ID, callback and optional token that GetVideo reads for one request.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
data class GetVideoConfig(val playerId: Int, val callback: FetchData, val videoID:Int, val token: String?)
