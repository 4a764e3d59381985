package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet whose drag gives way while the page inside can still scroll: the ScrollChecker
 * decides whether a touch belongs to the page or to the sheet.
 */
public class SegmentSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private ScrollChecker scrollChecker;

    /** Asked before the sheet takes a drag. */
    public interface ScrollChecker {
        boolean canChildScrollUp();

        boolean canChildScrollDown();
    }

    public SegmentSheetBehavior() {
    }

    public SegmentSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChecker(ScrollChecker checker) {
        scrollChecker = checker;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (scrollChecker != null && (scrollChecker.canChildScrollUp() || scrollChecker.canChildScrollDown())) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /** The behavior of view, which must sit in a CoordinatorLayout with a SegmentSheetBehavior. */
    @SuppressWarnings("unchecked")
    public static <V extends View> SegmentSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof SegmentSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with SegmentSheetBehavior");
        }
        return (SegmentSheetBehavior<V>) behavior;
    }
}
