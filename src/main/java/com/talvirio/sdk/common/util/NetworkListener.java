package com.talvirio.sdk.common.util;

/**
 * Callback receiving a connection state code whenever NetworkUtils reports a change.
 */
public interface NetworkListener {

    void onNetworkChanged(int connectedState);

}
