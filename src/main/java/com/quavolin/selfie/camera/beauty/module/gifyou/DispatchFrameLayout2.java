/*
 * A FrameLayout that passes every touch event to an optional listener before normal dispatch. The
 * listener only observes and cannot consume or change the result. Only one listener is held:
 * setting a new one replaces it, and null removes it.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DispatchFrameLayout2 extends FrameLayout {
    private TouchListener touchListener;
    public DispatchFrameLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchListener != null){
            // Called before super, so the listener also sees events that child views go on to
            // consume.
            touchListener.receiveEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDisPatchTouchEventListener(TouchListener touchListener){
        this.touchListener = touchListener;
    }
    public static abstract class TouchListener{
        public abstract void receiveEvent(MotionEvent ev);
    }
}
