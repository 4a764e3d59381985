/*
 * Activity base that acts as its own click listener and passes a click to onNoMultiClick only when
 * more than 1000 ms have passed since the last click it passed on.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class NoMultiClickListenerWithView extends AppCompatActivity implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long tmp = System.currentTimeMillis();
        if (tmp - lastClickTime > 1000) {
            lastClickTime = tmp;
            onNoMultiClick(v);
        }
    }

    public abstract void onNoMultiClick(View v);
}
