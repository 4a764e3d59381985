/*
 * Shows short toasts and does nothing when the context is null.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts, from the caller's context or the application's.
 */
public class ToastUtils {

    public static void show(String msg) {
        show(Utils.getApp(), msg);
    }

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Uses the application context so that the toast does not keep the caller's activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
