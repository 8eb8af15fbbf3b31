/*
 * Retrofit callback for requests whose response has no body. Neither the success nor the failure
 * handler acts on the result.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnalyticsResponse : Callback<Void?> {
    override fun onFailure(call: Call<Void?>, t: Throwable) {
    }

    override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
        if(response.isSuccessful) {
        }
    }

}
