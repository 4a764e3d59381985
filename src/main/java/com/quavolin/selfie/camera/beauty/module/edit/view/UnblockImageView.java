/*
 * Image button whose pressed state and click come from touch events that another view passes into
 * handleTouch. Each event is hit-tested against the view's bounds on screen. Because
 * setOnClickListener is overridden without calling super, the listener is stored here and fired
 * only from handleTouch.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class UnblockImageView extends AppCompatImageView {

    /**
     * Visible bounds in screen coordinates, compared against the raw event coordinates. It is
     * recomputed only in onSizeChanged.
     */
    private Rect screenRect = new Rect();

    /**
     * Set when ACTION_DOWN lands inside, so a click needs both the down and the up to be inside
     * the bounds.
     */
    private boolean pressedInside;

    private View.OnClickListener clickListener;

    public UnblockImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouchInside(MotionEvent event) {
        return screenRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()));
    }

    /**
     * Moves are ignored, so dragging out and back in still clicks if the finger is released
     * inside.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isTouchInside(event)) {
                    setPressed(true);
                    pressedInside = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (pressedInside && null != clickListener) {
                    if (isTouchInside(event)) {
                        clickListener.onClick(this);
                    }
                }
            }
            // ACTION_UP falls through to reset the pressed state
            case MotionEvent.ACTION_CANCEL: {
                setPressed(false);
                pressedInside = false;
                break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Takes the local visible rect and shifts it by the location on screen. For example, a
        // visible rect of 0,0-100,50 at screen position 20,300 becomes 20,300-120,350.
        screenRect.setEmpty();
        getLocalVisibleRect(screenRect);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        screenRect.offset(loc[0], loc[1]);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        clickListener = l;
    }


}
