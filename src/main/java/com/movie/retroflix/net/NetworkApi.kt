/*
 * Configures the OkHttp client and the Retrofit builder for the app's API. The client gets one
 * shared timeout for connecting, reading and writing, plus a response interceptor, and Retrofit
 * gets a Gson converter. The companion object exposes a single, lazily built instance.
 */
package com.movie.retroflix.net

import com.bridenix.base.network.BaseNetworkApi
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 接口请求的管理类
 */
class NetworkApi : BaseNetworkApi() {

    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
            .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
            .addInterceptor(DataParseResponseInterceptor())
    }

    // 设置转换器工厂
    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        return builder
            .addConverterFactory(GsonConverterFactory.create()) // json数据解析转换器
    }

    companion object {

        const val BASE_URL = "http://api.apiopen.top/"

        /**
         * The value is in milliseconds, so each of the three timeouts is 15 seconds.
         */
        const val TIME_OUT = 15_000L

        /**
         * SYNCHRONIZED lets only one thread construct the instance, even when first accesses race.
         */
        val INSTANCE: NetworkApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetworkApi()
        }
    }
}
