/*
 * Scales ViewPager pages by their distance from the center page. Full size at 0 falls to 80% at
 * one page away or farther, and width scales only when scaleHorizontally is set.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private boolean scaleHorizontally;

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Pages shrink to 80% as they move one full page away from the center
        position = position < -1f ? -1f : position > 1f ? 1f : position;
        // For example, position -0.5 gives scale 0.5, which becomes 0.9 after the next line.
        float scale = position < 0f ? position + 1f : 1f - position;
        float xy = scale * 0.19999999f + 0.8f;
        if (scaleHorizontally) {
            view.setScaleX(xy);
        }
        view.setScaleY(xy);
    }
}
