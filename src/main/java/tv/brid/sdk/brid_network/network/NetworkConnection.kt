/*
 * Publishes whether the device is online as one app-wide LiveData<Boolean>. The single instance
 * registers a network callback when built and posts a first answer based on the active network's
 * capabilities. After that, it tracks the set of available networks, so a loss reports offline
 * only once no network remains.
 */
package tv.brid.sdk.brid_network.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData

@RequiresApi(Build.VERSION_CODES.M)
class NetworkConnection private constructor(private val appContext: Context) : LiveData<Boolean>() {
    /**
     * These callbacks run off the main thread, so the value is set with postValue rather than
     * setValue.
     */
    private val networkCallback =
        object : ConnectivityManager.NetworkCallback() {
            // The networks up now: losing one leaves the device online while another remains.
            private val networks = mutableSetOf<Network>()

            override fun onAvailable(network: Network) {
                networks.add(network)
                postValue(true)
            }

            // For example, with Wi-Fi and cellular up, losing Wi-Fi leaves one network in the set,
            // so true is posted again.
            override fun onLost(network: Network) {
                networks.remove(network)
                postValue(networks.isNotEmpty())
            }
        }

    init {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        // The callback may already have posted by this point; postValue delivers only the last
        // value posted before the main thread runs.
        postValue(checkInitialNetworkStatus(connectivityManager))
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkInitialNetworkStatus(cm: ConnectivityManager): Boolean {
        val networkCapabilities = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        // If there is no active network or no capabilities, the == true check yields false.
        return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    companion object {
        @Volatile private var INSTANCE: NetworkConnection? = null

        @JvmStatic
        fun getInstance(context: Context): NetworkConnection {
            val appContext = context.applicationContext
            // The volatile read skips the lock once the instance exists, and the second check
            // inside the lock stops two threads from each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NetworkConnection(appContext).also { INSTANCE = it }
            }
        }
    }
}
