/*
 * Marks the start of a touch gesture: touchDown turns true when a down event reaches this layout,
 * before the event goes on to its children. Nothing here clears it; TouchCoordinatorLayout resets
 * it when the gesture ends.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout {

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean touchDown;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
