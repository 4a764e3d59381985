/*
 * Tab layout that sets its public touchDown flag when a down event reaches it, before normal
 * dispatch. Nothing here clears it; TouchCoordinatorLayout does when the gesture ends.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

public class TouchTabLayout extends TabLayout {


    public TouchTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
