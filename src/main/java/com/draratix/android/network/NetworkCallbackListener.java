/*
 * Callback pair that is told when network connectivity becomes available or is lost, each time
 * receiving a NetworkChangeListener.
 */
package com.draratix.android.network;

public interface NetworkCallbackListener {
    void onNetworkAvailable(NetworkChangeListener networkChangeListener);

    void onNetworkLost(NetworkChangeListener networkChangeListener);
}
