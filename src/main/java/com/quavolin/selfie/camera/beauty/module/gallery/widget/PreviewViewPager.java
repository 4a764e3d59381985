/*
 * A ViewPager that adds no behaviour; its two constructors, for code and for XML inflation, pass
 * their arguments to the superclass.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** Pager of the picture preview. */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
