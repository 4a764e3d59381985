/*
 * Reacts to any broadcast it receives by asking AdServiceConnector to rebind the ad service, then
 * unregisters itself from the delivering context, so each registration leads to one rebind.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

public class ErrorAdRestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("ErrorAdRestartBroadcastReceiver onReceive");
        AdServiceConnector.getInstance().rebindService();
        context.unregisterReceiver(this);
    }
}
