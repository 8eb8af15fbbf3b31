/*
 * Carries player id, video id, optional token and callback for a related request.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal data class GetRelatedConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?)
