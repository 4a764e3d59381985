/*
 * A broadcast receiver that turns the app's lifecycle broadcasts into calls on the
 * AppLifecycleManager singleton. It checks the action, reads the status extra, and dispatches
 * foreground for the start status and background for the stop status.
 */
package com.telnono.utils.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MultiUtils;

import com.telnono.utils.process.ProcessUtils;

public class AppLifecycleReceiver extends BroadcastReceiver {

    public AppLifecycleReceiver(String[] processNames) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is rebuilt from the package name, so only this app's own lifecycle action
        // gets through.
        if ((ProcessUtils.getAppPackageName(context) + LifecycleConstants.ACTION_SUFFIX).equals(action)) {
            MultiUtils.e("AppLifecycleReceiver", "action:" + action);
            // A missing extra yields null, which matches neither constant below because equals is
            // called on the constants; that event is ignored.
            String event = intent.getStringExtra(LifecycleConstants.STATUS_EXTRA_KEY);
            if (LifecycleConstants.LifecycleEventNames.ON_START_NAME.equals(event)) {
                AppLifecycleManager.getInstance().dispatchAppForeground();
            } else if (LifecycleConstants.LifecycleEventNames.ON_STOP_NAME.equals(event)) {
                AppLifecycleManager.getInstance().dispatchAppBackground();
            }
        }
    }
}
