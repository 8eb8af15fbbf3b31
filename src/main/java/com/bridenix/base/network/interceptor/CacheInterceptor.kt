/*
 * An OkHttp interceptor that serves from the cache when there is no network and rewrites the
 * Cache-Control header of each response to match connectivity.
 */
package com.bridenix.base.network.interceptor

import app.event.NetworkUtils
import com.bridenix.base.BaseApp
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 缓存拦截器
 */
class CacheInterceptor(
    //默认缓存7天
    var day: Int = 7
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        //判断当前是否有网络，如果没有则加上FORCE_CACHE，表示强制获取的是本地数据.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.getInstance()?.baseContext)) {
            // With FORCE_CACHE, OkHttp answers only from its cache, so a request with no cached
            // entry fails instead of going to the network.
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }

        val response = chain.proceed(request)
        // Connectivity is checked again here, so this branch can differ from the one taken before
        // the request.
        return if (!NetworkUtils.isNetworkAvailable(BaseApp.getInstance()?.baseContext)) {
            val maxAge = 60 * 60
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
        } else {
            // With the default of 7 days, this is 86400 * 7 = 604800 seconds.
            val maxStale = 60 * 60 * 24 * day
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale").build()
        }
    }
}
