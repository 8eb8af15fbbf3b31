/*
 * Retrofit callback that maps the outcome of an Api request onto FetchData. An HTTP failure, a
 * transport failure, or an error object in the body goes to error. Otherwise the body and the
 * token given at construction go to onResult. The companion holds the integer codes that callers
 * pass as tag.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tv.brid.domain.Api

class GeneralResponse(
    private val callback: FetchData,
    val tag: Int,
    val token: String? = null,
) : Callback<Api> {
    companion object {
        val API_GET_VIDEO_CALL = 1
        val API_GET_PLYALIST_CALL = 2
        val API_GET_LATEST_CALL = 3
        val API_GET_BY_CHANNEL_CALL = 4
        val API_GET_RELATED_CALL = 5
        val API_GET_BY_TAG_CALL = 6
        val API_GET_PLAYER_CONFIG = 7
    }

    override fun onResponse(call: Call<Api>, response: Response<Api>) {
        if (response.isSuccessful) {
            // An HTTP success can still carry an error object. In that case its type is reported,
            // or the generic message when the type is null.
            response.body()?.error?.let {
                callback.error(it.type ?: "Problem in communication")
            } ?: run {
                callback.onResult(response.body()!!, token)
            }
        } else {
            callback.error("Problem in communication")
        }
    }

    override fun onFailure(call: Call<Api>, t: Throwable) {
        callback.error("Problem in communication")
    }
}
