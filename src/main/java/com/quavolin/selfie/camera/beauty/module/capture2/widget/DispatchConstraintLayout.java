/*
 * A ConstraintLayout that reports touches through the TouchUpListener interface declared in
 * DispatchRelativeLayout, then dispatches them as usual.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DispatchConstraintLayout extends ConstraintLayout {

    private DispatchRelativeLayout.TouchUpListener touchUpListener;

    public DispatchConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DispatchConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener fires for every event that reaches this layout (down, move and up alike),
        // before any child sees it.
        if (touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchUpListener(DispatchRelativeLayout.TouchUpListener listener) {
        touchUpListener = listener;
    }
}
