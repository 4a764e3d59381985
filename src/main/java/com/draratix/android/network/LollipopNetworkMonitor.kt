/*
 * Shares one ConnectivityManager callback among many listeners. The callback is registered with a
 * default NetworkRequest when the first listener is added and unregistered when the last is
 * removed. Each onAvailable or onLost sends true or false to every current listener.
 */
package com.draratix.android.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.annotation.RequiresApi
import com.draratix.android.sdk.utility.DraraTixLog

/***
 * Listens to network callbacks and forwards connectivity changes to the registered listeners.
 */
@RequiresApi(21)
internal class LollipopNetworkMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(), NetworkCallbackListener {
    private val listeners = HashSet<NetworkChangeListener>()
    override fun onNetworkAvailable(listener: NetworkChangeListener) {
        // add returns false for a duplicate, so re-adding a listener never registers the callback
        // twice.
        if (listeners.add(listener) && listeners.size == 1) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .registerNetworkCallback(NetworkRequest.Builder().build(), this)
        }
    }

    override fun onNetworkLost(listener: NetworkChangeListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                // An IllegalStateException from unregistering is logged and does not escape, so
                // removing the last listener still completes.
                connectivityManager.unregisterNetworkCallback(this)
            }catch (ex: IllegalStateException){
                DraraTixLog.d("Exception caught de-registering the network monitor")
            }
        }
    }

    override fun onAvailable(network: Network) {
        listeners.forEach { it.onNetworkChanged(true) }
    }

    override fun onLost(network: Network) {
        listeners.forEach { it.onNetworkChanged(false) }
    }
}
