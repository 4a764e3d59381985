/*
 * A frame layout that tracks its own size and, when a custom touch listener is set, passes that
 * listener every touch event falling outside a rectangle anchored at viewX/viewY with the view's
 * current size. Normal dispatch to children always follows. setCallback reaches the floating
 * controller only if one has been assigned.
 */
package com.ralrilor.common.videoplayer.ui.overlay;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint
        ("ViewConstructor")
public class FloatPlayerView extends FrameLayout {
    public FloatingController floatingController;
    private int viewWeight;
    private int viewHeight;
    private float viewX;
    private float viewY;

    private View.OnTouchListener touchListener;

    protected FloatPlayerView() {
        super(null);
    }


    private boolean containsPoint(float x, float y) {
        // The inequalities are strict, so a point exactly on an edge counts as outside. Before the
        // first size change both sizes are zero, so no point is inside.
        return viewWeight != 0 && viewHeight != 0 && (x > viewX && x < (viewX + viewWeight)) && (y > viewY && y < (viewY + viewHeight));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            boolean contains = containsPoint(ev.getX(), ev.getY());
            if (!contains) {
                // The listener gets outside events in addition to normal dispatch, not instead of
                // it, and its return value is ignored.
                touchListener.onTouch(this, ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWeight = w;
        viewHeight = h;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    public void setCallback(FloatCallback callback) {
        if (floatingController != null) {
            floatingController.setCallback(callback);
        }
    }

    public void setCusOnTouchListener(OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

}
