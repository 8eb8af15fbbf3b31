/*
 * Adds a token header and a device header naming Android to each request it intercepts, then
 * forwards the rebuilt request down the OkHttp chain.
 */
package com.movie.retroflix.net

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class MyHeadInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        builder.addHeader("token", "token123456").build()
        builder.addHeader("device", "Android").build()
        return chain.proceed(builder.build())
    }
}
