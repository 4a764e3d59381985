package com.quavolin.selfie.camera.beauty.module.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Scales ViewPager pages vertically by how far they are from the center. The centered page is full
 * height, pages one width or more away are at 0.9, and pages in between scale linearly. For
 * example, position 0.5 gives 0.9 + 0.5 × 0.1 = 0.95.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1) {
            page.setScaleY(0.9f);
        } else if (position == 0) {
            page.setScaleY(1f);
        } else if (position <= 1) { // [-1,1]
            // Shrink the page vertically as it moves away from the center
            page.setScaleY(0.9f + (1 - Math.abs(position)) * (1 - 0.9f));
        } else {
            page.setScaleY(0.9f);
        }
    }
}
