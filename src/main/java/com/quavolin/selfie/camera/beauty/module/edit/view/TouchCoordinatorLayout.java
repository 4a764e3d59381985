/*
 * Clears the touchDown flags of a TouchRelativeLayout and a TouchTabLayout when a gesture on this
 * layout ends, so each flag is true only from its view's down event until the up or cancel. Both
 * views are found once after inflation by a fixed child path, and setTabLayout() can also supply
 * the tab layout.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.quavolin.selfie.camera.beauty.module.edit.text.view.TouchRelativeLayout;

public class TouchCoordinatorLayout extends CoordinatorLayout {
    private TouchTabLayout tabLayout;
    private TouchRelativeLayout relativeLayout;

    public TouchCoordinatorLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchCoordinatorLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildViews();
    }

    /**
     * Expected tree: child 0 is a NestedScrollView whose child 0 is a FrameLayout holding the
     * TouchRelativeLayout at index 0 and the TouchTabLayout at index 1. Any other shape leaves the
     * field null, which dispatchTouchEvent() tolerates.
     */
    private void findChildViews() {
        View v = getChildAt(0);
        if (v instanceof NestedScrollView) {
            v = ((NestedScrollView) v).getChildAt(0);
            if (v instanceof FrameLayout) {
                FrameLayout group = (FrameLayout) v;
                v = group.getChildAt(0);
                if (v instanceof TouchRelativeLayout) {
                    relativeLayout = (TouchRelativeLayout) v;
                }
                v = group.getChildAt(1);
                if (v instanceof TouchTabLayout) {
                    tabLayout = (TouchTabLayout) v;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first, so the flags are cleared only after the children have handled the up
        // or cancel event.
        boolean handled = super.dispatchTouchEvent(ev);
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (tabLayout != null) {
                    tabLayout.touchDown = false;
                }
                if (relativeLayout != null) {
                    relativeLayout.touchDown = false;
                }
                break;
        }
        return handled;
    }

    /**
     * Replaces any tab layout found after inflation.
     */
    public void setTabLayout(TouchTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

}
