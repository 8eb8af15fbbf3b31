/*
 * Groups connection, country and coordinates into one geolocation result kept by @Keep.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class GeoLocation(val connection: Connection, val country: Country, val location: Location)
