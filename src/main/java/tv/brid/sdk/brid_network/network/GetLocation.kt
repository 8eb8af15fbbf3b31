/*
 * Requests a geolocation record from a remote IP lookup service through the shared network model,
 * and passes the parsed result to the optional callback when it arrives asynchronously.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.brid.sdk.brid_network.network.location.GeoLocation

internal class GetLocation(
    val callback: FetchData?): ApiCall {
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val apiClass = moduleContainer.getModel(null)
        apiClass.getLocation("https://api.clarifyip.com/?key=API_KEY_PLACEHOLDERapp=1").enqueue(object: Callback<GeoLocation> {
            override fun onResponse(
                call: Call<GeoLocation>,
                response: Response<GeoLocation>
            ) {
                // Only successful HTTP responses reach the callback; error status codes and failed
                // requests invoke no callback at all.
                if (response.isSuccessful) {
                    callback?.onLocation(response.body()!!)
                }
            }
            override fun onFailure(call: Call<GeoLocation>, t: Throwable) {}
        })
    }
}
