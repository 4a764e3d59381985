/*
 * Sizes and positions a camera preview surface for the current preview mode, and turns touches
 * into zoom progress, horizontal swipes and single taps for a listener. calculateLayout works out
 * the top margin, height and width. applyLayout applies them at once. animateToLayout covers the
 * surface with a solid fill, scales and moves it toward the new bounds, commits the final layout
 * params, and then lets a delayed handler message remove the fill and rebuild the grid. The
 * overlay frames passed to bindViews get the same margin and size as the surface. When enabled, a
 * rule-of-thirds grid is drawn over the surface.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import android.animation.AnimatorListenerAdapter;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.app.common.video.PreviewSizes;

public class ScaleSurfaceView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Callbacks to the owner: zoom progress after clamping, a horizontal swipe direction (1 for a
     * leftward drag, 2 for a rightward one), and a tap that was neither a scroll nor a pinch.
     */
    public interface OnScaleChangeListener {
        void onProgressChanged(float progress);
        void onSwipe(int direction);
        void onSingleTap(MotionEvent e);
    }

    /**
     * Touch-down position of the current gesture. It stays NaN until the first ACTION_DOWN and is
     * used to measure scroll and swipe distances.
     */
    private float downX = Float.NaN;
    private float downY = Float.NaN;


    /**
     * Zoom value reported to the listener. applyScaleFactor keeps it within 0..maxValue.
     */
    private float progress;

    private float maxValue;
    /**
     * Smallest zoom change per scale event, set by setMax to one fiftieth of the maximum.
     */
    private float scaleStep = 0.0F;
    private ScaleGestureDetector gestureDetector;
    /**
     * Gesture classification flags. ACTION_DOWN resets them, and they decide whether ACTION_UP
     * counts as a tap.
     */
    private boolean verticalScroll = false;
    private boolean horizontalScroll = false;
    private boolean scaling = false;
    private boolean swipeTriggered = false;
    private int swipeThreshold;
    private int touchSlop;

    private OnScaleChangeListener scaleChangeListener;
    /**
     * Space left below the preview after reservedHeight, never negative. Recomputed by applyLayout
     * and animateToLayout.
     */
    public int freeHeight;
    ChangeRadioAnimListener radioAnimListener;

    /**
     * Preview mode passed to applyLayout/animateToLayout. It selects the branch in calculateLayout
     * and decides whether onDraw paints the grid.
     */
    private int mode;

    /**
     * Target top margin and height of the preview. They are kept even during an animation so the
     * final params and calcBottomSpace use the new bounds.
     */
    private int widgetTop;
    private int widgetHeight;


    private FrameLayout topLayout;
    private FrameLayout bottomLayout;
    private FrameLayout extraLayout;
    private CaptureView anchorPanel;
    private View footerView;

    private int bottomInset;

    private Path topThirdPath; /** 第一个顶部横线路径*/
    private Path bottomThirdPath; /** 第二个顶部横线路径*/
    private Path leftThirdPath; /** 第一个左边竖线路径*/
    private Path rightThirdPath; /** 第二个右边竖线路径*/

    /**
     * Height below the preview that freeHeight excludes, set in initGesture to 212dp plus one
     * pixel.
     */
    private int reservedHeight;

    private Paint gridPaint;

    /**
     * Set by calculateLayout in modes 2 and 3 when top bar, preview and category bar do not fit in
     * the container together. Modes 1 and 3 also use it for padding-based placement.
     */
    private boolean isFitted = true;

    /**
     * Width chosen by the last calculateLayout. onMeasure uses it in place of the parent's width
     * spec when it is positive.
     */
    private int forcedWidth;

    private boolean gridVisible = false;
    private boolean solidBackground = false;
    private RectF  rectBounds = new RectF();
    private Paint  backgroundPaint = new Paint();
    /**
     * True from the moment animateToLayout schedules its animation until the post-animation commit
     * runs. While it is set, the grid is not drawn and the hide message keeps waiting.
     */
    private boolean isAnimating = false;



    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The hide message does nothing while an animation is still in flight. It re-posts
            // itself every 200 ms, so the fill is removed only after the final layout has been
            // committed.
            if (message.what == 112) {
                if (isAnimating) {
                    hideHandler.sendEmptyMessageDelayed(112, 200);
                } else {
                    setSolidBackground(false);
                    // Paths are dropped so updateGridPaths rebuilds them for the new size instead
                    // of keeping lines placed for the old one.
                    rightThirdPath = null;
                    leftThirdPath = null;
                    bottomThirdPath = null;
                    topThirdPath = null;
                    updateGridPaths();
                    invalidate();
                    if (radioAnimListener != null) {
                        radioAnimListener.onHide();
                    }
                }
            }
            return false;
        }
    });

    public ScaleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gesture detector, touch slop, swipe distance and reserved height are all set up here,
        // before any touch or layout call reads them.
        initGesture();
    }

    /**
     * Turning the fill on loads the background colour and enables drawing so onDraw runs. Turning
     * it off only clears the flag, and onDraw then goes on to the grid logic.
     */
    private void setSolidBackground(boolean solid) {
        solidBackground = solid;
        if (solid) {
            backgroundPaint.setColor(getResources().getColor(R.color.backgroundColor));
            backgroundPaint.setStyle(Paint.Style.FILL);
            setWillNotDraw(false);
        }
    }


    /**
     * Puts equal top and bottom padding, the navigation bar height plus 5dp, on the top view. The
     * returned 0 becomes the preview's top margin.
     */
    private int applyPreferredPadding(ViewGroup top, int categoryHeight, int previewHeight, int captureH) {
        int padding = BeautyManager.getDefaultInstance().getNavBarHeight() + SizeUtils.dp2px(5.0F);
        isFitted = true;
        top.setPadding(top.getPaddingLeft(), padding, top.getPaddingRight(), padding);
        return 0;
    }
    /**
     * Same as applyPreferredPadding but with the space_12 dimension as padding. Used when the
     * preview does not fit between the bars.
     */
    private int applyDimenPadding(ViewGroup top, int categoryHeight, int previewHeight, int captureH) {
        int padding = (int) getResources().getDimension(R.dimen.space_12);
        isFitted = true;
        top.setPadding(top.getPaddingLeft(), padding, top.getPaddingRight(), padding);
        return 0;
    }


    /**
     * 计算相机的布局高度
     */
    private int[] calculateLayout(int categoryHeight, ViewGroup top, int captureH) {
        // Returns {top margin, height, width} for the preview. Zero heights fall back to values
        // saved in AppPrefs, so the layout can still be computed before those views are measured.
        LogUtils.logDebug("calculateValue  00000 bottomWidgetH = " + categoryHeight + " topWidgetView = " + top.getHeight() +"containerH = " + captureH);
        if (captureH == 0) {
            captureH = AppPrefs.getDefault().getInt("captureHeight", 0);
        }
        if (categoryHeight == 0) {
            categoryHeight = AppPrefs.getDefault().getInt("categoryHeight", 0);
        }

        int topHeight = 0;
        // A measured top-view height is saved for later calls; an unmeasured one (0) is read back
        // from the last saved value.
        if (top.getHeight() != 0) {
            topHeight = top.getHeight();
            AppPrefs.getDefault().putInt("topHeight", topHeight);
        } else {
            topHeight = AppPrefs.getDefault().getInt("topHeight", 0);
        }

        LogUtils.logDebug("calculateValue 1111111 bottomWidgetH = " + categoryHeight + " topWidgetView = " + topHeight + "containerH = " + captureH);


        int[] result = new int[3];
        int h = 0;
        int freePadding = 0;
        int width = getResources().getDisplayMetrics().widthPixels;
        switch (mode) {
            case 1: {
                int[] cameraSize = PreviewSizes.getAlignedPreviewSize(mode, AppPrefs.getDefault().getInt("captureHeight"));
                // Preview height follows the camera size's aspect at full screen width. For a size
                // of 4000 by 3000 and width 1080, 1080 * 0.75 gives 810.
                h = Math.round(width * ((float) cameraSize[1] / cameraSize[0]));

                int navigationBarType = BeautyManager.getDefaultInstance().getScreenRatioType();
                if (navigationBarType == 1) {
                    int navBarHeight = BeautyManager.getDefaultInstance().getNavBarHeight();
                    // This screen type aligns the preview's bottom with the container's bottom, so
                    // the top margin is the container height minus the preview height.
                    result[0] = captureH - h - 0;
                    result[1] = h;
                    result[2] = width;
                } else if (navigationBarType == 2) {
                    freePadding = applyPreferredPadding(top, categoryHeight, h, captureH);
                    result[0] = freePadding ;
                    result[1] = h;
                    result[2] = width;
                } else {
                    // Other screen types fill the container height with a 9:16 width, e.g. height
                    // 1920 gives width 1080.
                    result[0] = 0;
                    result[1] = captureH;
                    result[2] = Math.round(captureH * 9/16f);
                }
            }

            break;

            case 3: {
                // Mode 3 makes a square preview, with width and height both equal to the screen
                // width.
                int screenH = captureH;
                isFitted = false;
                if ((categoryHeight + topHeight + width) > screenH) {
                    isFitted = true;
                }
                if (isFitted) {
                    freePadding = applyDimenPadding(top, categoryHeight, width, captureH);
                    result[0] = freePadding ;
                    result[1] = width;
                } else {
                    // When it fits, the preview is centred in the gap between the top bar and the
                    // category bar. With captureH 2000, category 400, top 150 and width 1080, the
                    // margin is 150 + (2000 - 400 - 1080 - 150) / 2 = 335.
                    result[0] = topHeight + ((screenH - categoryHeight) - width - topHeight) / 2;
                    result[1] = width;
                }
                result[2] = width;
            }
            break;

            case 2: {

                int[] cameraSize4to3 = PreviewSizes.getAlignedPreviewSize(mode, AppPrefs.getDefault().getInt("captureHeight"));
                // Same aspect calculation as mode 1. The result is then centred or padded like
                // mode 3.
                int h43 = Math.round(width * ((float) cameraSize4to3[1] / cameraSize4to3[0]));
                int screenH = captureH;
                isFitted = false;

                if ((categoryHeight + topHeight + h43) > screenH) {
                    isFitted = true;
                }
                if (isFitted) {
                    freePadding = applyDimenPadding(top, categoryHeight, h43, captureH);
                    result[0] = freePadding;
                    result[1] = h43;
                } else {
                    result[0] = topHeight + ((screenH - categoryHeight) - h43 - topHeight) / 2 ;
                    result[1] = h43;
                }
                result[2] = getResources().getDisplayMetrics().widthPixels;
            }
            break;
            default: {
                // Any other mode, including 8, uses the full container height with a 9:16 width.
                result[0] = 0;
                result[1] = captureH;
                result[2] = Math.round(captureH * 9/16f);
            }
            break;
        }

        // Remembered so the next onMeasure sizes the view to this width.
        forcedWidth = result[2];
        return result;
    }


    /**
     * Turns one pinch step into a progress change. Steps under about 6 percent move by scaleStep.
     * Larger steps move by the percentage divided by 4 (growing) or 3 (shrinking), and from 12
     * percent on by 6 or 5. For example, factor 1.2 gives percent 20 and adds 20 / 6 = 3 (integer
     * division). Factor 0.8 gives -19 and adds -19 / 5 = -3.
     */
    private void applyScaleFactor(float factor) {
        float p = progress;
        int precent = (int) ((factor - 1) * 100);
        if (Math.abs(precent) > 5) {
            if (Math.abs(precent) >= 12) {
                p += (factor > 1 ? precent / 6 : precent / 5);
            } else {
                p += (factor > 1 ? precent / 4 : precent / 3);
            }
        }

        // Reached when the step was too small to change progress. The fixed scaleStep still moves
        // zoom in the pinch direction, so slow pinches are not ignored.
        if (progress == p) {
            if (factor > 1) {
                p = progress + scaleStep;
            } else if (factor < 1) {
                p = progress - scaleStep;
            }
        }

        if (p <= 0) {
            p = 0;
        }

        if (p >= maxValue) {
            p = maxValue;
        }

        // The listener hears only real changes, so a pinch held at 0 or at maxValue sends nothing.
        if (p != progress) {
            progress = p;
            if (scaleChangeListener != null) {
                scaleChangeListener.onProgressChanged(p);
            }
        }
    }


    /**
     * Lazily builds the two horizontal and two vertical lines at thirds of the view, e.g. a height
     * of 1440 puts them at 480 and 960. Existing paths are kept, so callers null them first to
     * force a rebuild.
     */
    private   void updateGridPaths() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Before the view has a size no paths are built. The redraw lets onDraw, which
            // rebuilds when any path is null, try again later.
            postInvalidate();
            return;
        }
        // The layout params height is used first, because after a layout change it already holds
        // the new height before the view has been resized. MATCH_PARENT or WRAP_CONTENT are
        // negative and fall back to the measured height below.
        int viewHeight = getLayoutParams().height != 0 ? getLayoutParams().height : getHeight();
        int padding = 0;

        if (viewHeight <= 0) {
            viewHeight = getHeight();
        }


        if (topThirdPath == null) {
            topThirdPath = new Path();
            topThirdPath.moveTo(0 , padding + viewHeight / 3);
            topThirdPath.lineTo(getWidth(), padding + viewHeight / 3);
            topThirdPath.close();
        }


        if (bottomThirdPath == null) {
            bottomThirdPath = new Path();
            bottomThirdPath.moveTo(0, padding + viewHeight * 2 / 3);
            bottomThirdPath.lineTo(getWidth(), padding + viewHeight * 2 / 3);
            bottomThirdPath.close();
        }

        if (leftThirdPath == null) {
            leftThirdPath = new Path();
            leftThirdPath.moveTo(getWidth() / 3, padding + 0);
            leftThirdPath.lineTo(getWidth() / 3, padding + viewHeight);
            leftThirdPath.close();
        }

        if (rightThirdPath == null) {
            rightThirdPath = new Path();
            rightThirdPath.moveTo(getWidth() * 2 / 3, padding + 0);
            rightThirdPath.lineTo(getWidth() * 2 / 3,padding + viewHeight);
            rightThirdPath.close();
        }

        if (gridPaint == null) {
            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(Color.WHITE);
            gridPaint.setStyle(Paint.Style.STROKE);
        }
    }

    private void initGesture() {
        // Quick scale (double-tap then drag) is turned off, so only two-finger pinches change
        // zoom.
        gestureDetector = new ScaleGestureDetector(getContext(), this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            gestureDetector.setQuickScaleEnabled(false);
        }
        touchSlop = ViewConfiguration.getTouchSlop();
        // A horizontal drag must pass 100dp before it counts as a swipe, e.g. 300 px at density 3.
        swipeThreshold = SizeUtils.dp2px(100f);

        reservedHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                212,
                getResources().getDisplayMetrics())) + 1;
    }

    /**
     * Gives the top and extra overlays the preview's top margin and height. In mode 8 they span
     * the parent's full width; in other modes they copy the preview's width.
     */
    private void syncLayoutParams(int mode, RelativeLayout.LayoutParams parentParams) {
        if (topLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            params.topMargin = parentParams.topMargin;
            params.height = parentParams.height;
            if (mode == 8) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = parentParams.width;
            }
            topLayout.setLayoutParams(params);
        }

        if (extraLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
            params.topMargin = parentParams.topMargin;
            params.height = parentParams.height;
            if (mode == 8) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = parentParams.width;
            }
            extraLayout.setLayoutParams(params);
        }
    }

    /**
     * Enabling the grid before the view has a size re-posts the call until it does. Disabling it
     * only clears the flag and redraws.
     */
    public void setGridEnabled(final  boolean isGrid) {
        this.gridVisible = isGrid;
        if (isGrid) {
            setWillNotDraw(false);
            if (getWidth() <= 0 || getHeight() <= 0) {
                post(() -> setGridEnabled(isGrid));
                return;
            } else {
                updateGridPaths();
            }
        }
        invalidate();
    }
    public boolean isFitted() {
        return isFitted;
    }

    /**
     * Applies a new layout without animation. The margin, height and width come from
     * calculateLayout, are copied to the overlays, and the grid paths are rebuilt for the new
     * size.
     */
    public void applyLayout(int mode, int categoryHeight, ViewGroup top, int captureH) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        this.mode = mode;
        int[] layout = calculateLayout(categoryHeight, top, captureH);
        params.topMargin = layout[0];
        params.height = layout[1];
        widgetTop = layout[0];
        widgetHeight = layout[1];
        // Example: screen 2400, top 300, height 1440 and reserved 637 (density 3) leave 2400 - 300
        // - 1440 - 637 = 23 px.
        freeHeight = BeautyManager.getDefaultInstance().getScreenHeight() - widgetTop - widgetHeight - reservedHeight;
        if (freeHeight < 0) freeHeight = 0;
        params.width = layout[2];
        setLayoutParams(params);
        syncLayoutParams(mode, params);

        /** * 同步父布局参数 */
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
        if (footerView != null) {
            // The footer gets a separate copy of the params, so later changes to this view's
            // params object do not reach it.
            footerView.setLayoutParams(lp);
        }

        rightThirdPath = null;
        leftThirdPath = null;
        bottomThirdPath = null;
        topThirdPath = null;
        updateGridPaths();
        invalidate();
    }

    /**
     * Replaced on each animateToLayout call. cancelAnimations cancels whichever set is current.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    public void animateToLayout(int mode, int categoryHeight, ViewGroup top, int captureH) {
        // The solid fill hides the preview content while the view is stretched, until the hide
        // message clears it.
        setSolidBackground(true);
        invalidate();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int oldTop = params.topMargin;
        int bottom = oldTop + getHeight();
        LogUtils.logDebug("top = " + oldTop + " bottom = " + bottom);
        this.mode = mode;

        int[] next = calculateLayout(categoryHeight, top, captureH);
        int newTop = next[0];
        int newHeight = next[1];

        // Signed moves of the top and bottom edges between the current and target bounds. They
        // choose the animation shape below.
        int topSpace = newTop - oldTop;
        int bottomSpace = newTop + newHeight - bottom;
        animatorSet = new AnimatorSet();
        float scale = (float) newHeight / (float) getHeight();
        LogUtils.logDebug("dTop = " + topSpace + "dBottom = " + bottomSpace + "scale = " + scale);
        // An unmeasured view (height 0) would give an infinite or NaN scale, so it is animated
        // with scale 1.
        if (Float.isNaN(scale) || getHeight() == 0) {
            scale = 1;
        }
        if (topSpace == 0 && bottomSpace == 0) {
            setLayoutParams(params);
            syncLayoutParams(mode, params);
        } else if ((topSpace > 0 && bottomSpace > 0) || (bottomSpace < 0 && topSpace < 0)) {
            setPivotY(getHeight());

            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1, scale);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "TranslationY", 0, bottomSpace);
            animatorSet.playTogether(bottomAnimator, translationY);
            animatorSet.setDuration(300);
        } else if ((topSpace <= 0 && bottomSpace >= 0) || (topSpace >= 0 && bottomSpace <= 0)) {
            setPivotY((Math.abs(topSpace) / (float) (Math.abs(bottomSpace) + Math.abs(topSpace))) * getHeight());
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1, scale);
            animatorSet.play(bottomAnimator);
            animatorSet.setDuration(300);
        }
        // Targets are stored now so the end callback and calcBottomSpace use the new bounds, even
        // though the params still hold the old ones.
        widgetTop = newTop;
        widgetHeight = newHeight;
        freeHeight = BeautyManager.getDefaultInstance().getScreenHeight() - widgetTop - widgetHeight - reservedHeight;
        if (freeHeight < 0) freeHeight = 0;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final params are applied 300 ms after the animation ends, and only if the
                // hosting Activity is still alive. Transforms are reset in the same step, so the
                // view jumps from scaled to truly resized at once.
                postDelayed(() -> {
                    Context context = ScaleSurfaceView.this.getContext();
                    if (context instanceof Activity &&
                            !MiscUtils.isActivityDestroyed((Activity) context)) {
                        setTranslationY(0);
                        setScaleY(1);
                        setScaleX(1);
                        params.topMargin = widgetTop;
                        params.height = widgetHeight;
                        params.width = next[2];
                        setLayoutParams(params);
                        syncLayoutParams(mode, params);

                        isAnimating = false;
                        if (bottomLayout != null) {
                            bottomLayout.setVisibility(VISIBLE);
                        }
                    }
                }, 300);
                // The hide timer starts when the animation ends. The hide message then waits until
                // isAnimating is cleared by the delayed commit above.
                scheduleHide();

            }
        });
        // The bottom overlay is hidden and the animation started on the next message loop pass,
        // after the fill redraw requested above.
        post( () -> {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(GONE);
            }
            animatorSet.start();
        });

        // Set before the posted start runs, so onDraw skips the grid from this point on.
        isAnimating = true;
    }

    /**
     * Any pending hide is dropped first, so repeated calls push the hide back rather than stacking
     * messages. The delay is 1000 ms, or 500 ms above API level 23.
     */
    public void scheduleHide() {
        hideHandler.removeMessages(112);
        long delay = 1000;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            delay = 500;

        }
        hideHandler.sendEmptyMessageDelayed(112, delay);
    }

    public void setChangeRadioAnimListener(ChangeRadioAnimListener animListener) {
            radioAnimListener = animListener;
    }

    /**
     * For example, max 100 gives a minimum zoom step of 2.
     */
    public void  setMax(float max) {
        maxValue = max;
        scaleStep = max / 50f;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each scale event from the detector is passed straight into the progress calculation.
        applyScaleFactor(detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Marks the gesture as a pinch so ACTION_UP does not report a tap.
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the category view's position is read after layout. The bottom overlay's margin
        // is the preview bottom minus the category top minus the 16dp inset, with a minimum of 0.
        // For example, with bottom 1800, category top 1600 and inset 48, the margin is 152.
        post(new Runnable() {
            @Override
            public void run() {
                if (bottomLayout != null) {
                    int categoryTop = anchorPanel.getCategoryView().getTop();
                    int dp = getBottom() - categoryTop - bottomInset;
                    FrameLayout.LayoutParams  params  = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                    if (dp > 0) {
                        params.bottomMargin = dp;
                    } else {
                        params.bottomMargin = 0;
                    }
                    bottomLayout.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width from calculateLayout overrides the parent's width spec.
        if (forcedWidth > 0) {
            setMeasuredDimension(forcedWidth, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so pinch tracking stays consistent whatever
        // the switch below does.
        boolean result = gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL: {
                scaling = false;
            }
                break;
            case MotionEvent.ACTION_DOWN: {
                verticalScroll = false;
                horizontalScroll = false;
                scaling = false;
                swipeTriggered = false;
                downX = event.getX();
                downY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // A second finger during a move turns the gesture into a pinch. That blocks scroll
                // and swipe detection for the rest of the gesture.
                if (!scaling && event.getPointerCount() > 1) {
                    scaling = true;
                } else if (!scaling) {
                    float x = event.getX();
                    float y = event.getY();
                    // Direction is fixed once, on the first move beyond touch slop. If both axes
                    // pass it in the same event, both flags are set.
                    if (!verticalScroll && !horizontalScroll) {
                        if (Math.abs(y - downY) > touchSlop) {
                            verticalScroll = true;
                        }
                        if (Math.abs(x - downX) > touchSlop) {
                            horizontalScroll = true;
                        }
                    }
                    // A swipe fires at most once per gesture, when the horizontal drag from the
                    // down point passes swipeThreshold. Rightward reports 2, leftward reports 1.
                    if (!swipeTriggered && horizontalScroll) {
                        if (x - downX > swipeThreshold) {
                            swipeTriggered = true;
                            if (scaleChangeListener != null) {
                                scaleChangeListener.onSwipe(2);
                            }
                        } else if (x - downX < -swipeThreshold) {
                            swipeTriggered = true;
                            if (scaleChangeListener != null) {
                                scaleChangeListener.onSwipe(1);
                            }
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A finished pinch consumes the ACTION_UP. Only gestures without pinch or scroll,
                // and accepted by the 300 ms debounce, count as taps.
                if (scaling) {
                    scaling = false;
                } else if (!horizontalScroll) {
                    if (!verticalScroll && DebounceClickListener.acceptClick(300)) {
                        if (scaleChangeListener != null) {
                            scaleChangeListener.onSingleTap(event);
                        }
                    }
                }
            }
            break;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While the fill is on, only the fill is drawn and the grid is skipped. Before measurement
        // the fill uses the full screen size.
        if (solidBackground) {
            if (rectBounds != null && backgroundPaint != null) {
                int w = getWidth();
                int h = getHeight();
                if (w == 0 || h == 0) { // 尚未测量时按屏幕尺寸
                    rectBounds.set(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                } else { // 其他情况按实测尺寸
                    rectBounds.set(0, 0, w, h);
                }

                canvas.drawRect(rectBounds, backgroundPaint);
            }
            return;
        }

        // The grid is drawn only in modes 1, 2, 3 and 8, and not while a layout animation is
        // running.
        switch (mode){
            case 1:
            case 2:
            case 3:
            case 8: {
                if (isAnimating) {
                    return;
                }
            }
                break;
            default:
                return;
        }

        if (!gridVisible) {
            return;
        }
        // Paths nulled by a layout change are rebuilt here, on the first frame that draws the
        // grid.
        if (gridPaint == null || topThirdPath == null || bottomThirdPath == null || leftThirdPath == null || rightThirdPath == null) {
            updateGridPaths();
        }

        if (topThirdPath != null) {
            canvas.drawPath(topThirdPath, gridPaint);
        }
        if (bottomThirdPath != null) {
            canvas.drawPath(bottomThirdPath, gridPaint);
        }
        if (leftThirdPath != null) {
            canvas.drawPath(leftThirdPath, gridPaint);
        }
        if (rightThirdPath != null) {
            canvas.drawPath(rightThirdPath, gridPaint);
        }
    }

    /**
     * Space between the preview's target bottom edge and the given height. For example, 2400 - 300
     * - 1440 gives 660.
     */
    public int calcBottomSpace(int height) {
        return height - widgetTop - widgetHeight;
    }


    /**
     * Stops the current layout animation and drops any pending hide message.
     */
    public void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (hideHandler != null) {
            hideHandler.removeMessages(112);
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stores the overlay views that later layout calls resize. The container must be set whenever
     * the bottom overlay is, because onSizeChanged reads its category view.
     */
    public void bindViews(CaptureView container, FrameLayout top, FrameLayout bottom, FrameLayout extraTop, View foot) {
        this.topLayout = top;
        this.bottomLayout = bottom;
        this.extraLayout = extraTop;
        this.footerView = foot;
        anchorPanel = container;
        /** 底部空白高度*/
        bottomInset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    }

    /** 监听动画 */
    public interface ChangeRadioAnimListener {
        /** 动画完成，遮罩层隐藏 */
        void onHide();
    }
}
