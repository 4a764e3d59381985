/*
 * A vertical LinearLayout that slides a top panel out of sight by scrolling its own content up, so
 * the content child below it can take the space. onFinishInflate finds the top view and the
 * content view by id and records what kind of scroller the content is. updateTopViewHeight sets
 * topViewHeight, the scroll limit; until then it is 0 and scrollTo pins scrollY at 0.
 * onInterceptTouchEvent takes vertical drags past the touch slop, onTouchEvent turns them into
 * scrollBy, and dispatchTouchEvent restarts a gesture when control should pass between this layout
 * and its child. scrollTo keeps scrollY in range and reports progress to the ScrollerListener.
 * Drags only move anything after setCanScroll(true) with a RecyclerView, ListView or ScrollView as
 * content.
 */
package com.quavolin.selfie.camera.beauty.module.watermark;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

public class WaterMarkLayout extends LinearLayout {

    /**
     * Largest scrollY allowed; at this value the top view is fully hidden.
     */
    private int topViewHeight;
    private int touchSlop;
    /**
     * Y of the previous event, used for the per-move delta; downY holds the gesture start and is
     * used for the slop test.
     */
    private float lastTouchY;
    private ViewGroup contentView;
    private View topView;
    /**
     * Recomputed by every scrollTo as scrollY == topViewHeight.
     */
    private boolean isTopHidden = false;
    private float downY;
    /**
     * Set when a drag is left to the child while the top is hidden; dispatchTouchEvent uses it
     * once, when the finger turns downward with the child at its top.
     */
    private boolean handOffPending = false;
    private boolean isDragging;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private static int TYPE_NONE = 0;
    private static int TYPE_RECYCLER = 1;
    private static int TYPE_LIST = 2;
    private static int TYPE_SCROLL = 3;
    /**
     * Set in onFinishInflate; picks how isChildAtTop tests the child, and TYPE_NONE makes
     * setCanScroll do nothing.
     */
    private int scrollerType = TYPE_NONE;
    /**
     * False by default, so drags are ignored until setCanScroll(true).
     */
    private boolean canScroll = false;
    private ScrollerListener scrollerListener;
    private static final int SCROLL_STEP = (int) DensityUtil.dp2px(15.0F);
    private boolean isAnimating = false;
    private boolean ready;
    private boolean intercepting = false;
    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Step-wise scroll animation handler; created but not kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final int toScrollY = getScrollY();
                isAnimating = true;
                if(msg.what == 0 ){
                    int offsetY = toScrollY + SCROLL_STEP;
                    if (offsetY > topViewHeight) {
                        offsetY = topViewHeight;
                    }
                    scrollTo(0, offsetY);
                    if (offsetY < topViewHeight) {
                        sendEmptyMessage(0);
                    } else {
                        isAnimating = false;
                    }
                }else if(msg.what == 1){
                    int offsetY = toScrollY - SCROLL_STEP;
                    if (offsetY < 0) {
                        offsetY = 0;
                    }
                    scrollTo(0, offsetY);
                    if (offsetY > 0) {
                        sendEmptyMessage(1);
                    } else {
                        isAnimating = false;
                    }
                }else {
                    isAnimating=false;
                }

            }
        };
        ready = true;
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        // Distance from the down point a finger must travel before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        int minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * True when the content cannot scroll further up. A RecyclerView asks canScrollVertically(-1).
     * A ListView needs first visible position 0 and a first child at top 0, so an empty list gives
     * false. A ScrollView checks its own scrollY. TYPE_NONE always counts as at top.
     */
    private boolean isChildAtTop() {
        if (scrollerType == TYPE_RECYCLER) {
            return !ViewCompat.canScrollVertically((RecyclerView) contentView, -1);
        } else if (scrollerType == TYPE_LIST) {
            ListView listView = ((ListView) contentView);
            final View child = listView.getChildAt(0);
            return child != null && child.getTop() == 0 && listView.getFirstVisiblePosition() == 0;
        } else if (scrollerType == TYPE_SCROLL) {
            return contentView.getScrollY() == 0;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Called during drawing; while the OverScroller is still running it moves to the scroller's
     * current y and invalidates to get another frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While animating, every event is consumed here and reaches neither the children nor
        // onTouchEvent.
        if (isAnimating) {
            return true;
        }
        final int action = ev.getAction();
        float y = ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            final float dy = y - lastTouchY;
            // Top hidden, child already at its top and finger moving down after an earlier
            // hand-off: the layout must take the drag back to reveal the top.
            if (isChildAtTop() && isTopHidden && dy > 0 && handOffPending) {
                handOffPending = false;
                // The current event is sent on as CANCEL so the child ends its gesture, then a
                // copy is sent as DOWN; that DOWN resets lastTouchY and, in onInterceptTouchEvent,
                // downY, so the slop is measured again from here.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                MotionEvent downEvent = MotionEvent.obtain(ev);
                dispatchTouchEvent(ev);
                downEvent.setAction(MotionEvent.ACTION_DOWN);
                return dispatchTouchEvent(downEvent);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The bottom is shifted by scrollY to match where the top view shows after scrolling. Example:
     * bounds 0 to 600 with scrollY 200 accept y from 0 to 399.
     */
    public boolean isPointInView(View view, int x, int y) {
        boolean result = false;
        if (view == null) {
            return false;
        }
        if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < (view.getBottom() - getScrollY())) {
            result = true;
        }
        return result;
    }

    public ScrollerListener getScrollerListener() {
        return scrollerListener;
    }

    /**
     * A zero exactlyHeight falls back to the screen height. Example at density 2.0: the top view
     * height is 2000 - 104 - BarUtils.getStatusBarHeight() - 376 px.
     */
    public void updateTopViewHeight(int oldw, int exactlyHeight) {
        int  heightPixels= exactlyHeight==0 ? getResources().getDisplayMetrics().heightPixels : exactlyHeight;
        int height = (int) (heightPixels - DensityUtil.dp2px(52.0F) - BarUtils.getStatusBarHeight());
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = (int) (height - DensityUtil.dp2px(188.0F));
        topViewHeight = params.height;
        LogUtils.logDebug("mTop.getLayoutParams().height = " + topView.getLayoutParams().height + "mTopViewHeight  =" + topViewHeight);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.module_watermark_id);
        contentView = findViewById(R.id.module_watermark_content);
        // With no content child, a 1-px-high empty LinearLayout is appended and the type stays
        // NONE, so the layout can never scroll.
        if (contentView == null) {
            contentView = new LinearLayout(getContext());
            scrollerType = TYPE_NONE;
            addView(contentView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return;
        }

        if (contentView instanceof RecyclerView) {
            scrollerType = TYPE_RECYCLER ;
        } else if (contentView instanceof ListView) {
            scrollerType = TYPE_LIST;
        }else if (contentView instanceof ScrollView) {
            scrollerType = TYPE_SCROLL;
        } else {
            scrollerType = TYPE_NONE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isAnimating) {
            return super.onInterceptTouchEvent(ev);
        }
        // Touches on the visible part of the top view are never taken here, so its own children
        // keep them.
        if (isPointInView(topView, (int) ev.getX(), (int) ev.getY())) {
            return super.onInterceptTouchEvent(ev);
        }
        // With scrolling off, nothing is intercepted and the down point is not recorded either.
        if (!canScroll) {
           intercepting = false;
           return   false;
        }

        final int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float dy = y - lastTouchY;
                final float dyDown = y - downY;
                if (Math.abs(dyDown) > touchSlop) {
                    isDragging = true;
                    // Take the drag in either direction while any of the top still shows, or a
                    // downward drag when the top is hidden and the child is at its top. lastTouchY
                    // is updated so onTouchEvent's first delta starts from this event.
                    if (!isTopHidden || (isChildAtTop() && isTopHidden && dy > 0)) {
                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);
                        lastTouchY = y;
                        intercepting = true;
                        return  true;
                    } else { // 上滑时，交给子View处理，事件由子View接管处理
                        handOffPending = true;
                        intercepting = false;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // DOWN is only recorded and never intercepted, so the child always sees the start
                // of the gesture.
                lastTouchY = y;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.logDebug("onSizeChanged >>>>>>>>>  mTop.getLayoutParams().height() = " + topView.getLayoutParams().height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(!ready)
            return;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        float y = ev.getY();

        // Returning false here means this view gets no further events of the gesture.
        if (!canScroll) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running scroller; returning true keeps the gesture coming
                // to this view.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = y;
                downY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                final float dy = y - lastTouchY;
                final float dyDown = y - downY;
                if (!isDragging && Math.abs(dyDown) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Finger up gives negative dy and scrolls the top away. Example: lastTouchY
                    // 500 and y 470 give dy -30, so scrollBy(0, 30); scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    // Once the top is fully hidden and the finger still goes up, the event is
                    // re-sent as DOWN so dispatch starts over and the child can take the rest of
                    // the drag.
                    if (getScrollY() == topViewHeight && dy < 0) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(ev);
                    }
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamp to the range 0 to topViewHeight; super is only called when the value changes, but
        // the flag and listener updates below run on every call.
        if (y < 0) {
            y = 0;
        } else if (y > topViewHeight) {
            y = topViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        isTopHidden = getScrollY() == topViewHeight;
        LogUtils.logDebug("isTopHidden = " + isTopHidden+" getScrollY() = "+getScrollY());
        // Skipped while topViewHeight is 0, which avoids dividing by zero. Example: topViewHeight
        // 600 and y 150 report 0.25.
        if (scrollerListener != null && topViewHeight != 0) {
            scrollerListener.onScrollChanged(getScrollY(), y / ((float) topViewHeight));
            // onTopHiddenChanged fires on each scrollTo, not only when the flag flips, and only
            // for a recognised content type.
            if (scrollerType != TYPE_NONE) {
                scrollerListener.onTopHiddenChanged(isTopHidden);
            }
        }
    }

    /**
     * Ignored for TYPE_NONE. Turning scrolling on marks the top as shown without moving the scroll
     * position.
     */
    public void setCanScroll(boolean canScroll) {
        if (scrollerType == TYPE_NONE) {
            return;
        }
        this.canScroll = canScroll;
        if (canScroll) {
            isTopHidden = false;
        }
    }


    /**
     * Receives scroll progress: the current scrollY and that value as a fraction of topViewHeight
     * from 0 to 1.
     */
    public interface ScrollerListener {
        void onScrollChanged(float currentY, float precent);

        void onTopHiddenChanged(boolean isTopHidden);
    }

    public void setScrollerListener(ScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }
    /**
     * Only sets the flag; the next scrollTo recomputes it from scrollY.
     */
    public void setTopHidden(boolean topHidden) {
        isTopHidden = topHidden;
    }


}
