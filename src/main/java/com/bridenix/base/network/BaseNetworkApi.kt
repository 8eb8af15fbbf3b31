/*
 * Builds Retrofit service proxies over one lazily created OkHttpClient, leaving the configuration
 * of both builders to subclasses.
 */
package com.bridenix.base.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 网络接口基类
 */
abstract class BaseNetworkApi {
    /**
     * okHttp单例实现
     */
    private val okHttpClient: OkHttpClient by lazy {
        // Runs once, on first use, so every service from this object shares one client.
        setHttpClientBuilder(OkHttpClient.Builder()).build()
    }

    /**
     * 获取接口实现类
     */
    open fun <T> getApi(serviceClass: Class<T>, baseUrl: String): T {
        // A new Retrofit is built on each call; only the client is reused.
        val builder = Retrofit.Builder().client(okHttpClient)
            .baseUrl(baseUrl)
        return setRetrofitBuilder(builder)
            .build()
            .create(serviceClass)
    }

    /**
     * 配置OkHttpClient.Builder
     */
    abstract fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder

    /**
     * 配置Retrofit.Builder
     */
    abstract fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder
}
