/*
 * Declares the Retrofit endpoints the app calls: an update check, the ad config, one page of a
 * menu's videos, a single video's detail and a commentary feed. The suspend methods are awaited
 * inside coroutines and yield nullable BaseResponse wrappers, while the commentary call returns a
 * raw body.
 */
package com.movie.retroflix.net

import com.movie.retroflix.bean.AdConfigDetail
import com.movie.retroflix.bean.UpdateInfo
import com.movie.retroflix.bean.VideoInfo
import com.bridenix.base.network.BaseResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit leaves a query parameter out of the URL when its argument is null. movieExplainData is
 * not suspend, so its caller must execute or enqueue the returned Call itself.
 */
interface ApiService {

    //Chk update
    @GET("app/v1.1/init")
    suspend fun checkUpdate(@Query("rsv_t") keyword: String? = ""): BaseResponse<UpdateInfo>?

    //Chk ad config
    @GET("api/v1/getConfig")
    suspend fun queryAdConfigObs(@Query("rsv_t") keyword: String? = ""): BaseResponse<AdConfigDetail>?

    @GET("v2/md/short-drama-commentary/")
    fun movieExplainData(
        @Query("lang") language: String?,
        @Query("country_code") country: String?,
        @Query("channel-source") channelSource: String,
    ): Call<ResponseBody>

    // One page of a menu's videos
    @GET("video/list")
    suspend fun videoList(@Query("page") page: Int, @Query("menu") menu: String?): BaseResponse<List<VideoInfo>>?

    // A video with its play URLs
    @GET("video/detail")
    suspend fun videoDetail(@Query("id") id: String): BaseResponse<VideoInfo>?

}
