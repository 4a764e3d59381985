/*
 * An image view that pops up a recommended effect thumbnail on the capture screen. init must be
 * called first, because nearly every method reads popupCallback and the show and click paths use
 * the handler, propView and categoryView. loadRecommend needs one layout-side call (posted by
 * tryShow) and one data-side call before it fetches recommendation tags on an IO thread. It then
 * loads the image with Glide and, once the image is ready, shows the view and installs the click.
 * A click selects the recommended scene, hides the view and schedules message 119 after 30 s. No
 * new popup loads within 60 s of the last click.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FaceUPropView2;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.CaptureCategoryView;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

public class RectRecommendView extends AppCompatImageView {
    private Handler handler;
    private CaptureView popupCallback;
    private FaceUPropView2 propView;
    private CaptureCategoryView categoryView;
    /**
     * Set only when the popup is clicked; loadRecommend refuses to load within 60 s of it.
     */
    private long lastShownTime;
    /**
     * Both readiness flags are only ever set to true, so once both are set every later
     * loadRecommend call passes the gate.
     */
    private boolean layoutReady;
    private boolean dataReady;
    /**
     * Set true before the fetch and false by onLoadFailed; setHomePopupEnable shows the popup only
     * while it is true, and otherwise hides it.
     */
    private boolean popupEnabled;

    public RectRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Skips all view changes once the capture activity is destroyed.
     */
    private void hide() {
        if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
            return;
        }
        setClickable(false);
        setVisibility(View.GONE);
    }


    private void setHomePopupClick(final String uid) {
        // Order on click: mark the filter guide as seen, release the current main scene, stamp
        // lastShownTime, hide the view and drop its bitmap, log the click, select the recommended
        // scene, schedule message 119 in 30 s, and record the uid.
        setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                    return;
                }
                AppPrefs.getDefault().putBoolean("tag_guide_filter_1", true);
                categoryView.getMainScene().release();
                lastShownTime = System.currentTimeMillis();
                setClickable(false);
                setVisibility(View.GONE);
                setImageBitmap(null);
                EventTracker.getInstance().logClickSquare(uid);
                categoryView.selectScene(uid, true);
                handler.sendEmptyMessageDelayed(119, 30000);
                BeautyManager.getDefaultInstance().recordRecommendUid(uid, true);
            }
        });
    }

    private void setHomePopupEnable(final String uid) {
        if (popupEnabled) {
            if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                return;
            }
            setClickable(true);
            setVisibility(View.VISIBLE);
            setHomePopupClick(uid);
        } else {
            hide();
        }
    }

    /**
     * Mode 5 and every mode except 0, 1 and 2 stop here. Mode 0 goes on unless the record state is
     * 3, mode 1 goes on unless the state is 5 or 6, and mode 2 always goes on. A non-empty
     * effectContainer also stops it. Passing true marks the layout side of the loadRecommend gate.
     */
    public void tryShow(FrameLayout effectContainer, int mode) {
        if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
            return;
        }
        if (mode == 5) {
            return;
        }
        // continue only for these mode and record state combinations
        if ((mode == 0) && (categoryView.getRecordVideoState() != 3)) {
        } else if ((mode == 1)
                && (categoryView.getRecordVideoState() != 6
                && categoryView.getRecordVideoState() != 5)) {
        } else if (mode == 2) {
        } else {
            return;
        }
        if (effectContainer.getChildCount() != 0) {
            return;
        }
        post(() -> {
            loadRecommend(true);
        });
    }


    public void loadRecommend(boolean isLayout) {
        // The lock makes the two readiness flags a rendezvous: whichever side calls second goes
        // on. For example, a data call first sets dataReady and returns; a later layout call sets
        // layoutReady, sees dataReady and continues.
        synchronized (RectRecommendView.this) {
            if (isLayout) {
                layoutReady = true;
                if (!dataReady) {
                    return;
                }
            } else {
                dataReady = true;
                if (!layoutReady) {
                    return;
                }
            }
        }
        if (System.currentTimeMillis() - lastShownTime < 60 * 1000L) {
            return;
        }

        // Cancels any pending message 119 before a new popup starts loading.
        handler.removeMessages(119);
        popupEnabled = true;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Pair<String, Object>>() {
            @Override
            public Pair<String, Object> doInBackground() throws Throwable {
                return propView.getRecommendTags();
            }

            @Override
            public void onSuccess(Pair<String, Object> result) {
                if (popupCallback == null || MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                    return;
                }
                if (result != null) {
                    // result.first carries a four-character prefix that is stripped to get the
                    // uid, so it must have at least four characters. A "url-" prefix means
                    // result.second is an image URL; otherwise result.second must parse as an
                    // integer resource id.
                    final String uid = result.first.substring(4);
                    EventTracker.getInstance().logShowSquare(uid);
                    if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                        return;
                    }
                    // Both callbacks return false, so Glide still delivers the image to the
                    // target. A failure hides the view, and a ready image shows it and installs
                    // the click.
                    RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                          boolean isFirstResource) {
                            hide();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                         Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            setHomePopupEnable(uid);
                            return false;
                        }
                    };
                    // Every thumbnail gets 4dp rounded corners.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(4.0F)));
                    if (result.first.startsWith("url-")) {
                        Glide.with(RectRecommendView.this)
                                .load(result.second.toString())
                                .apply(options)
                                .listener(requestListener)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable errorDrawable) {
                                        if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                                            return;
                                        }
                                        // While capturing, or without a categoryView, the view is
                                        // emptied instead of showing the cleared drawable.
                                        if ((categoryView != null) && (!popupCallback.isCapturing())) {
                                            setImageDrawable(errorDrawable);
                                        } else {
                                            setImageDrawable(null);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                        if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                                            return;
                                        }
                                        // The same rule applies to the loaded image: it is shown
                                        // only when a categoryView is set and no capture is
                                        // running.
                                        if ((categoryView != null) && (!popupCallback.isCapturing())) {
                                            setImageDrawable(resource);
                                        } else {
                                            setImageDrawable(null);
                                        }
                                    }
                                });
                    } else {
                        // The resource-id path loads straight into this view. Integer.parseInt
                        // throws when result.second is not numeric.
                        Glide.with(RectRecommendView.this)
                                .load(Integer.parseInt(result.second.toString()))
                                .apply(options)
                                .listener(requestListener)
                                .into(RectRecommendView.this);
                    }
                } else {
                    onLoadFailed();
                }

            }
        });
    }

    /**
     * Posted to the view's thread. Clearing popupEnabled means a later ready image hides the view
     * instead of showing it.
     */
    public void onLoadFailed() {
        post(() -> {
            if (MiscUtils.isActivityDestroyed(popupCallback.getCaptureActivity())) {
                return;
            }
            popupEnabled = false;
            setClickable(false);
            setVisibility(View.GONE);
        });
    }

    public void init(Handler handler, CaptureView popupCallback, FaceUPropView2 propView, CaptureCategoryView categoryView) {
        this.handler = handler;
        this.popupCallback = popupCallback;
        this.propView = propView;
        this.categoryView = categoryView;

    }

    /**
     * VISIBLE also makes the view clickable, but other values leave clickability unchanged, so
     * each hiding path calls setClickable(false) itself.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            this.setClickable(true);
        }
    }

}
