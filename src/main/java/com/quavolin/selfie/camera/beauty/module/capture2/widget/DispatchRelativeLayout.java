/*
 * A RelativeLayout that calls up to two listeners as each touch event arrives, then always
 * dispatches the event as usual, so children are unaffected.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DispatchRelativeLayout extends RelativeLayout {

    private DispatchTouchListener dispatchTouchListener;
    private boolean interceptTouchEvent = false;
    private TouchUpListener touchUpListener;

    public DispatchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fires on every event, not only on finger-up.
        if (touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
        // The flag only decides whether dispatchTouchListener is called; both branches return
        // super's result, so no event is actually withheld from children.
        if (interceptTouchEvent) {
            if (dispatchTouchListener != null) {
                dispatchTouchListener.onDispatchTouch();
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    public interface DispatchTouchListener {
        void onDispatchTouch();
    }

    public void setOnDispatchTouchEventListener(DispatchTouchListener listener) {
        dispatchTouchListener = listener;
    }

    public void setTouchUpListener(TouchUpListener listener) {
        touchUpListener = listener;
    }

    /**
     * Shared with DispatchConstraintLayout.
     */
    public interface TouchUpListener {
        void onTouchUp();
    }
}
