/*
 * Latitude and longitude, each nullable and null by default when absent.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class Location(val latitude: Double? = null, val longitude: Double? = null)
