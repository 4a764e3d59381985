/*
 * A ViewPager whose touch paging can be switched off with setCanScroll. While canScroll is false,
 * it neither intercepts nor consumes touch events, so swipes go to children or parents instead.
 * Exceptions thrown by the base touch handlers are printed and the touch is treated as unhandled.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean canScroll = true;

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        if (canScroll) {
            boolean superIntercept = false;
            try {
                superIntercept = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (canScroll && superIntercept) {
                intercept = true;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean scroll = false;
        if (canScroll) {
            try {
                scroll = super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scroll;
    }

    /**
     * Defaults to true and takes effect from the next touch event; only touch handling is
     * affected.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
