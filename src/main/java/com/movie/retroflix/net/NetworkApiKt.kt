/*
 * Top-level ways to get an ApiService: a lazy property bound to the default base URL, and a
 * function that takes any other base URL.
 */
@file:JvmName("NetworkApiKt")

package com.movie.retroflix.net

import kotlin.LazyThreadSafetyMode

// 默认地址的 ApiService 实例
val apiService: ApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
    NetworkApi.INSTANCE.getApi(ApiService::class.java, NetworkApi.BASE_URL)
}

fun apiService(baseUrl: String): ApiService {
    return NetworkApi.INSTANCE.getApi(ApiService::class.java, baseUrl)
}
