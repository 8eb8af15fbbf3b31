/*
 * Declares one Retrofit request that fetches an ad response from a full URL given by the caller,
 * matching the shape of Model.fetchAd.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

import tv.brid.sdk.brid_network.domain.PrebidAdResponse

/**
 * Retrofit interface for fetching ads.
 */
interface PrebidAdService {
    @GET
    fun fetchAd(
        @Url adUrl: String
    ): Call<PrebidAdResponse>
}
