/*
 * Uses the same fan-out as the API 21 monitor, but the single callback tracks only the system
 * default network. It is registered on the first listener and unregistered after the last one
 * leaves, and onAvailable and onLost send true or false to every listener.
 */
package com.draratix.android.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.annotation.RequiresApi
import com.draratix.android.sdk.utility.DraraTixLog

/***
 * Listens to default network callbacks and forwards connectivity changes to the registered listeners.
 */
@RequiresApi(24)
internal class NougatNetworkMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(), NetworkCallbackListener {
    private val listeners = HashSet<NetworkChangeListener>()

    override fun onNetworkAvailable(listener: NetworkChangeListener) {
        // A duplicate add returns false, so the callback is registered once no matter how often a
        // listener is re-added.
        if(listeners.add(listener) && listeners.size == 1){
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .registerDefaultNetworkCallback(this)
        }
    }

    override fun onNetworkLost(listener: NetworkChangeListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                // An IllegalStateException from unregistering is only logged.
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
