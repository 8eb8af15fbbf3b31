/*
 * Runs CacheInterceptor as an OkHttp network interceptor on a real call and reads the
 * Cache-Control header the caller gets. It does this once with the INTERNET capability on the
 * active network and once without it.
 */
package com.bridenix.base.network.interceptor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The interceptor's cache headers reach the caller, on requests to the stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class CacheInterceptorTest {
    private fun cacheControl(): String? {
        // day = 2 sets the stale limit to 2 × 86,400 = 172,800 seconds.
        val client = OkHttpClient.Builder().addNetworkInterceptor(CacheInterceptor(day = 2)).build()
        val request = Request.Builder().url("https://services.player.example/services/get/config/46046.json").build()
        // use closes the response after the header is read.
        return client.newCall(request).execute().use { it.header("Cache-Control") }
    }

    @Test
    fun onlineForTheConfiguredDaysOfflineForAnHour() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val internet = ShadowNetworkCapabilities.newInstance()
        // The shadow network reports internet access only once this capability is added.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, internet)
        assertEquals("public, only-if-cached, max-stale=172800", cacheControl())

        // A fresh capability set without INTERNET stands for no connection.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertEquals("public, max-age=3600", cacheControl())
    }
}
