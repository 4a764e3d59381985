/*
 * Sets up the window through MiscUtils' immersive and notch helpers before BaseActivity inflates
 * the layout, then shifts the content frame down by the status bar height and paints it with a bar
 * color. Subclasses turn the padding off or change the color through the two hooks.
 */
package com.quavolin.selfie.camera.beauty.common.base;

import com.blankj.utilcode.util.BarUtils;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class BaseNoBarActivity extends BaseActivity  {

    /**
     * Stays 0 when isPaddingStatusBar returns false.
     */
    protected int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MiscUtils.keepImmersiveMode(getWindow());
        MiscUtils.applyNotchMode(this);

        super.onCreate(savedInstanceState);
        try {
            FrameLayout content = findViewById(android.R.id.content);
            if (isPaddingStatusBar()) {
                int paddingTop = content.getPaddingTop();
                int paddingBottom = content.getPaddingBottom();
                int paddingLeft = content.getPaddingLeft();
                int paddingRight = content.getPaddingRight();
                statusBarHeight = BarUtils.getStatusBarHeight();

                // Example: with a 72 px status bar and top padding 0, content starts 72 px down;
                // the other three paddings are kept.
                content.setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom);
            }
            // The background fills the padded strip, so it shows as the bar color; any failure
            // here is ignored and the screen keeps its defaults.
            content.setBackgroundColor(getResources().getColor(getBarColorRes()));
        } catch (Exception ignore) {
        }

    }

    protected  boolean isPaddingStatusBar(){
        return true;
    }

    @ColorRes
    protected int getBarColorRes(){
        return R.color.no_bar_background;
    }
}
