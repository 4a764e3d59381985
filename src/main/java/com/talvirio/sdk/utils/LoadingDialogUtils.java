/*
 * Opens and closes a full-screen loading activity. showLoadingDialog starts LoadingDialog only
 * when the SDK options enable it. closeLoadingDialog finishes whatever activity
 * LoadingDialog.activity holds and clears that static field, so a close with nothing shown does
 * nothing.
 */
package com.talvirio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;

public class LoadingDialogUtils {

    public static void closeLoadingDialog() {
        Activity activity = LoadingDialog.activity;
        if (activity != null) {
            activity.finish();
            LoadingDialog.activity = null;
        }
    }

    public static void showLoadingDialog(final Context context) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        if (!Telnono.getInstance().getTelnonoOptions().isLoadingDialogSupport()) {
            return;
        }
        LogUtils.warn("NoxDialogUtils", "showDialog");
        Context refContext = contextRef.get();
        if (refContext == null) {
            return;
        }
        Intent intent = new Intent(refContext, LoadingDialog.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refContext.startActivity(intent);
    }

}
