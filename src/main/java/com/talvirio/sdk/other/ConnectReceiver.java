/*
 * Broadcast receiver that turns connectivity-change intents into 1 (connected) or 0 for its
 * listener. It ignores other actions and reports nothing until a listener has been set.
 */
package com.talvirio.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvirio.sdk.common.util.NetworkListener;

/** Connectivity broadcasts (older Android): tells its listener 1 when connected, 0 when not. */
public class ConnectReceiver extends BroadcastReceiver {
    private NetworkListener connectListener;

    public void setConnectListener(NetworkListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant copes with an intent whose action is null.
        if (connectListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected, giving
        // 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connectListener.onNetworkChanged(info != null && info.isConnected() ? 1 : 0);
    }
}
