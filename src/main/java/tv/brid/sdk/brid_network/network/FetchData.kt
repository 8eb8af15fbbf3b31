package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

import tv.brid.domain.Api
import tv.brid.sdk.brid_network.network.location.GeoLocation

/**
 * FetchData is used for calling back the data from server
 */
@Keep
interface FetchData {
    /**
     * onResult is used for calling back the data from server
     * @param api api is returned from server
     */
    fun onResult(
        api: Api, token: String?,
    )

    /**
     * error is used for calling back the error from server
     * @param error error is returned from server
     */
    fun error(
        error: String,
    )

    /**
     * onLocation is used for calling back the GeoLocation
     * @param location location of the device
     */
    fun onLocation(location: GeoLocation)
}
