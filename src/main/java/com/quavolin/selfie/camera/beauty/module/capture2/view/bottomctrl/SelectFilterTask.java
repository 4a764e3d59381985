/*
 * Delays a uuid selection by 500 ms on a background thread, then posts SelectFilterRunnable to the
 * panel unless the uuid is empty or "unknown".
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.OnLoadCallback;

class SelectFilterTask extends ThreadUtils.SimpleTask<Object> {
    final String uuid;
    final BaseFilterPanel panel;
    final OnLoadCallback callback;

    SelectFilterTask(BaseFilterPanel panel, String uuid, OnLoadCallback callback) {
        this.panel = panel;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        // Only the delay happens off the main thread; the selection runs after onSuccess posts it
        // to the view.
        SystemClock.sleep(500);
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (TextUtils.isEmpty(uuid) || TextUtils.equals(uuid, "unknown")) {
            return;
        }
        panel.post(new SelectFilterRunnable(this));
    }
}
