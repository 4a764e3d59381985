/*
 * Delays an effect selection by half a second. FaceUPropView2.selectEffectAsync submits it to the
 * IO pool, where it only sleeps. It then posts a SelectRunnable that reads the owner view, effect
 * key and both callbacks from these fields.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.os.Handler;
import android.os.SystemClock;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.OnLoadCallback;

class DelayedSelectTask extends ThreadUtils.SimpleTask<Object> {
    final FaceUPropView2 owner;
    final String effectKey;
    final OnLoadCallback firstCallback;
    final OnLoadCallback secondCallback;
    DelayedSelectTask(FaceUPropView2 owner,
                      String effectKey,
                      OnLoadCallback firstCallback,
                      OnLoadCallback secondCallback) {
        this.owner = owner;
        this.effectKey = effectKey;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        SystemClock.sleep(500);
        return null;
    }
    @Override
    public void onSuccess(Object obj) {
        // A Handler built with no Looper binds to the calling thread, so the selection runs as a
        // later message on the thread onSuccess is called on.
        Handler handler = new Handler();
        handler.post(new SelectRunnable(this));
    }
}
