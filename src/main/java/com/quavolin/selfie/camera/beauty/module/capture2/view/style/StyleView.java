/*
 * Bottom-panel view for choosing a capture style. It inflates a layout with a top bar (back and
 * reset buttons) and a bottom container holding a StyleCategoryView wired to a PointSeekBar2. Seek
 * bar movement is forwarded to the category view. The category view reports selections and changes
 * through captureStyleListener and re-enables the reset button through its enable listener. bind
 * supplies the CaptureHost and StyleActionListener; the host becomes the category view's delegate
 * and lets hidePanel reset the filter view's selection.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.app.listener.ThrottledClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.RewardShowListener;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.RatioUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.controller.host.CaptureHost;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BaseBottomCtrlView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BaseFilterView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.CaptureStyleListener;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;

public class StyleView extends BaseBottomCtrlView {
    private StyleCategoryView categoryView;
    private LinearLayout bottomContainer;
    private LinearLayout topContainer;
    private PointSeekBar2 pointSeekBar;
    private StyleActionListener listener;
    private ImageView backButton;
    private ImageView resetButton;

    /**
     * Set through setCaptureStyleListener. onStyleSelected below calls it without a null check, so
     * it has to be set before the category view reports a selection.
     */
    CaptureStyleListener captureStyleListener = null;
    private CaptureHost captureHost = null;

    public StyleView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is inflated without attaching, its views are looked up and wired, and only
        // then is it added as this view's child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_style,this,false);
        initTopView(view);
        initBottomView(view);
        addView(view);
    }

    private void initTopView(View bottomView) {
        topContainer = bottomView.findViewById(R.id.ll_top_container);
        backButton = bottomView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View view) {
                // The listener stays null until bind is called, so a back click before that does
                // nothing.
                if(StyleView.this.listener != null) {
                    StyleView.this.listener.onBackClick();
                }
            }
        });
        resetButton = bottomView.findViewById(R.id.btn_reset);
        // The reset button starts dimmed and disabled; only the category view's enable listener
        // turns it on again.
        resetButton.setAlpha(0.5f);
        resetButton.setEnabled(false);
        resetButton.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View view) {
                if(categoryView != null) {
                    // Passing false as clearEffect resets the style and hides the top bar. The
                    // button then goes back to its dimmed, disabled state until the category view
                    // enables it again.
                    hidePanel(false);
                    if(resetButton.isEnabled()) {
                        resetButton.setAlpha(0.5f);
                        resetButton.setEnabled(false);
                    }
                }
            }
        });
    }

    private void initBottomView(View bottomView) {
        bottomContainer = bottomView.findViewById(R.id.ll_bottom_container);
        categoryView = (StyleCategoryView) bottomView.findViewById(R.id.cv_style);
        pointSeekBar = (PointSeekBar2) bottomView.findViewById(R.id.point_seek_bar);
        LogUtils.debug("initializeView mSeekBar = " + pointSeekBar);
        // The category view is initialised before the seek bar and the listeners are attached to
        // it.
        categoryView.init();
        categoryView.setPointSeekBar(pointSeekBar);
        categoryView.setPageSelectedListener(new StylePageSelectedListener() {
            public void onStyleSelected(StyleResponseBean.StyleBean styleBean) {
                StyleView.this.captureStyleListener.onStyleSelected(styleBean);
            }

            public void onStyleChanged(boolean z, StyleResponseBean.StyleBean styleBean, boolean z2) {
                CaptureStyleListener captureStyleListener = StyleView.this.captureStyleListener;
                if (captureStyleListener != null) {
                    captureStyleListener.onStyleChanged(z, styleBean, z2);
                }
            }

            public boolean isAvailable() {
                return true;
            }
        });
        // While dragging, every progress value goes to onProgressChanged. On release, the final
        // progress is applied with true as the second argument.
        pointSeekBar.setObserver(new PointSeekBar2.SeekBarObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                StyleView.this.categoryView.onProgressChanged(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StyleView.this.categoryView.applyProgress(seekBar.getProgress(), true);
            }
        });
        categoryView.setEnableListener(()-> {
            // The check skips the alpha and enabled updates when the button is already active.
            if(!resetButton.isEnabled()) {
                resetButton.setAlpha(1.0f);
                resetButton.setEnabled(true);
            }
        });
    }

    @Override
    protected ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    public StyleResponseBean.StyleBean getCurStyleBeanForAd() {
        // Returns null when there is no category view; otherwise the bean comes from the category
        // view.
        if (this.categoryView == null) {
            return null;
        }
        return this.categoryView.getCurrentStyleBeanForAd();
    }

    public String getCurStyleId() {
        // Returns an empty string when there is no category view.
        if (this.categoryView == null) {
            return "";
        }
        return this.categoryView.getCurrentStyleId();
    }

    public int getCurStyleProgress() {
        // Returns 0 when there is no category view.
        return this.categoryView == null ? 0 : this.categoryView.getCurrentStyleProgress();
    }

    @Override
    protected ViewGroup getTopContainer() {
        return topContainer;
    }

    @Override
    public void updateTheme(int theme, int filterType) {
        super.updateTheme(theme, filterType);
        categoryView.updateTheme(theme);
        // The text colour type is set to 8 for every theme. Full-screen themes get a dark panel
        // colour and the click-background icons; all other themes get a white panel and the plain
        // icons.
        pointSeekBar.setTextColorType(8);
        if(RatioUtils.isFullScreen(theme)) {
            bottomContainer.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_3b3b4b));
            backButton.setImageResource(R.drawable.ic_back_click_bg);
            resetButton.setImageResource(R.drawable.ic_unapply_click_bg);
        }else {
            bottomContainer.setBackgroundColor(Color.WHITE);
            backButton.setImageResource(R.drawable.ic_back);
            resetButton.setImageResource(R.drawable.ic_unapply);
        }
    }

    public void setStyleEnabled(boolean enabled) {
        // This shortcut always passes true for clearStyle.
        this.applyStyleEnabled(enabled, true);
    }

    public void applyStyleEnabled(boolean enabled, boolean clearStyle) {
        this.categoryView.setStyleEnabled(enabled, clearStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attach state is reported only after bind has set a listener.
        if(listener != null) {
            listener.onAttachStateChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(listener != null) {
            listener.onAttachStateChanged(false);
        }
    }

    public void clearStyle() {
        categoryView.clearStyle();
    }

    public void hidePanel(boolean clearEffect) {
        // Resets the style with true as its second argument, clears the seek bar and hides the top
        // bar. The filter view's selection is then reset only if the host, its capture activity
        // and the filter view are all present.
        categoryView.resetStyle(clearEffect, true);
        pointSeekBar.reset();
        topContainer.setVisibility(GONE);
        if(captureHost != null && captureHost.getCaptureActivity() != null) {
            BaseFilterView filterView = captureHost.getCaptureActivity().getFilterView();
            if(filterView != null) {
                filterView.resetSelection(true);
            }
        }
    }

    public void setCaptureStyleListener(CaptureStyleListener captureStyleListener) {
        this.captureStyleListener = captureStyleListener;
    }

    public void setReWardListener(RewardShowListener rewardShowListener) {
        categoryView.setRewardShowListener(rewardShowListener);
    }

    public void setStyleInitPos(int position) {
        // Deferred 300 ms through the category view's own message queue; the null check runs when
        // the task executes.
        categoryView.postDelayed(()-> {
            if(categoryView != null) {
                categoryView.setStyleInitPos(position);
            }
        }, 300);
    }

    public void selectStyle(String styleId) {
        // Deferred by 300 ms in the same way as setStyleInitPos.
        categoryView.postDelayed(()-> {
            if(categoryView != null) {
                categoryView.selectStyle(styleId);
            }
        }, 300);
    }

    /**
     * Stores the host and listener and passes the host to the category view as its delegate.
     * hidePanel and the attach callbacks depend on this call.
     */
    public void bind(CaptureHost captureHost,StyleActionListener listener) {
        this.captureHost = captureHost;
        this.listener = listener;
        categoryView.setDelegate(captureHost);
    }

    /**
     * Callbacks to the owner for back clicks and for the view being attached to or detached from
     * its window.
     */
    public static abstract class StyleActionListener {
        public abstract void onBackClick();

        public abstract void onAttachStateChanged(boolean attached);
    }
}
