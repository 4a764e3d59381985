/*
 * A ViewPager that turns fast horizontal flings into page jumps queued on a handler: one page for
 * 3000 to 4000 px/s, five pages for faster flings, backwards for rightward flings. Once a fling
 * queues a jump, the rest of that gesture is withheld from ViewPager. A PagingControl can switch
 * paging off, refusing touches and dropping queued jumps.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.module.capture2.view.category.CategoryView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.PagingControl;

public class FlingViewPaper extends ViewPager {

    private GestureDetector gestureDetector;
    private CategoryView.ItemChangeListener itemChangeListener;
    private PagingControl pagingControl;

    /**
     * Reset on each down and set once a fling queues a jump; while true, dispatchTouchEvent stops
     * passing events to ViewPager.
     */
    public boolean flingHandled = false;

    public FlingViewPaper(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Paging is rechecked when a message runs, so a jump queued before paging was disabled is
     * dropped. ViewPager clamps the target, so a five-page jump near an end stops at the first or
     * last page.
     */
    private Handler pageHandler = new Handler(msg -> {
        if (pagingControl != null && !pagingControl.getPagingEnabled()) {
            return true;
        }
        switch (msg.what) {
            case NEXT_PAGE:
                setCurrentItem(getCurrentItem() + 1, true);
                break;

            case NEXT_PAGE_5:
                setCurrentItem(getCurrentItem() + 5);
                break;

            case PRE_PAGE:
                setCurrentItem(getCurrentItem() - 1, true);
                break;

            case PRE_PAGE_5:
                setCurrentItem(getCurrentItem() - 5);
                break;
        }
        return true;
    });

    private static final int NEXT_PAGE = 0x6f;
    private static final int PRE_PAGE = 0x70;
    private static final int NEXT_PAGE_5 = 0x71;
    private static final int PRE_PAGE_5 = 0x72;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            flingHandled = false;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            if (pagingControl != null && !pagingControl.getPagingEnabled()) {
                return true;
            }
            // A fling whose velocity opposes the finger's net displacement, such as 50 px right at
            // -3500 px/s, is consumed with no jump.
            if ((e2.getX() - e1.getX()) * velocityX < 0) {
                return true;
            }
            // 向右滑动
            if (velocityX > 3000 && velocityX < 4000) {
                // Positive velocity means the finger moves right, so the pager goes back. Exactly
                // 3000 or 4000 px/s matches no positive branch, while -3000 and -4000 count as one
                // page; below 3000 in size nothing is queued and ViewPager settles the page
                // itself.
                cancelPendingScroll();
                pageHandler.sendEmptyMessage(PRE_PAGE);
            }

            else if (velocityX > 4000) {
                cancelPendingScroll();
                pageHandler.sendEmptyMessage(PRE_PAGE_5);
            }

                // 向左滑动
            else if (velocityX <= -3000 && velocityX >= -4000) {
                cancelPendingScroll();
                pageHandler.sendEmptyMessage(NEXT_PAGE);
            }
            else if (velocityX <= -4000) {
                cancelPendingScroll();
                pageHandler.sendEmptyMessage(NEXT_PAGE_5);
            }

            return true;
        }
    };

    /**
     * Only the latest fling moves the pager.
     */
    private void cancelPendingScroll() {
        flingHandled = true;
        pageHandler.removeMessages(PRE_PAGE);
        pageHandler.removeMessages(NEXT_PAGE);
        pageHandler.removeMessages(PRE_PAGE_5);
        pageHandler.removeMessages(NEXT_PAGE_5);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(itemChangeListener != null) {
            itemChangeListener.onTouchDispatched();
        }
        if (pagingControl != null && !pagingControl.getPagingEnabled()) {
            return false;
        }
        // onFling fires on the up event, so after a handled fling that up is not passed to
        // ViewPager.
        gestureDetector.onTouchEvent(ev);
        if (flingHandled) {
            return false;
        }
        // Exceptions from ViewPager's touch handling are printed and the event reported as not
        // consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued jumps so none runs after the pager leaves the window.
        pageHandler.removeMessages(NEXT_PAGE);
        pageHandler.removeMessages(PRE_PAGE);
        pageHandler.removeMessages(PRE_PAGE_5);
        pageHandler.removeMessages(NEXT_PAGE_5);
        pageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setItemChangeListener(CategoryView.ItemChangeListener listener) {
        itemChangeListener = listener;
    }

    public void setPagingEnabledListener(PagingControl control) {
        pagingControl = control;
    }
}
