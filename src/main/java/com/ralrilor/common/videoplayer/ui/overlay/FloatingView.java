/*
 * An abstract frame layout for a view shown in a window that can be dragged around the screen.
 * onInterceptTouchEvent records where the press began and takes over the gesture once the finger
 * passes the touch slop. onTouchEvent then moves the window by rewriting its layout params, but
 * only while canMove is true and layout params are present.
 */
package com.ralrilor.common.videoplayer.ui.overlay;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import lib.core.common.base.utils.ContextUtils;

public abstract class FloatingView extends FrameLayout {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isMove = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                downX = (int) ev.getX();
                // downY includes the status bar height, so the y computed in onTouchEvent is the
                // raw Y minus both the grab offset inside the view and the status bar.
                downY = (int) (ev.getY() + ContextUtils.getStatusBarHeight(getContext()));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downRawX);
                float dy = Math.abs(ev.getRawY() - downRawY);
                // Movement beyond the slop on either axis counts. For example, with a slop of 8,
                // dx 10 and dy 0 intercept the gesture.
                if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() || dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isMove = true;
                }
                break;
        }
        return isMove;
    }

    private int downRawX;
    private int downRawY;
    private int downX;
    private int downY;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private boolean canMove;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (canMove && layoutParams != null) {
                int upRawX = (int) event.getRawX();
                int upRawY = (int) event.getRawY();
                // The window origin becomes the finger position minus the point where the view was
                // grabbed, which keeps that point under the finger.
                layoutParams.x = upRawX - downX;
                layoutParams.y = upRawY - downY;
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
        return super.onTouchEvent(event);
    }

    @LayoutRes
    protected abstract int getLayout();

    protected FloatingView() {
        super(null);
    }

    public interface DismissListener {

    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setDismissListener(DismissListener dismissListener) {

    }

}
