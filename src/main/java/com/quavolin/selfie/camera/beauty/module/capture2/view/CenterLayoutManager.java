/*
 * A LinearLayoutManager whose smooth scrolls bring the target item's center to the list's center.
 * A separate call aligns the item's start edge instead, horizontally. Exceptions thrown by the
 * superclass during layout are swallowed.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {


    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Uses the start-snapping scroller, so horizontally the item's start edge lines up with the
     * list's start; vertically LinearSmoothScroller's default preference applies.
     */
    public void scrollToCenter(RecyclerView recyclerView, int position) {
        StartSnapScroller startSnapScroller = new StartSnapScroller(recyclerView.getContext());
        startSnapScroller.setTargetPosition(position);
        startSmoothScroll(startSnapScroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // 忽略布局时抛出的异常
        }
    }

    /**
     * RecyclerView.smoothScrollToPosition routes here, so that call centers the item instead of
     * just bringing it into view.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);

    }

    private class StartSnapScroller extends LinearSmoothScroller {

        public StartSnapScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }


        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 200f / displayMetrics.densityDpi;
        }

        //返回：RecyclerView 的 Start 与滚动到控件的 Start 的差 + (RecyclerView 的长度的一半 - 滚动到控件的长度一半）
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

    }
}
