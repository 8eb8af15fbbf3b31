/*
 * Holds a connection's IP and type string, kept by @Keep from code shrinking.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class Connection(val ip: String, val type: String)
