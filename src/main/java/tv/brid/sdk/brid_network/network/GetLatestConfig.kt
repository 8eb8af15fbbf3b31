/*
 * Holds a player id with the callback that receives fetched data.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
data class GetLatestConfig (
    val playerId: Int,
    val callback: FetchData)
