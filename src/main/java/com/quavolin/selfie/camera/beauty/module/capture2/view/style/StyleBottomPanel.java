/*
 * Bottom panel that holds the style list and an intensity slider and connects them to the capture
 * screen. Dragging the slider applies the intensity to the current style at once. Releasing it
 * makes the list send the resulting style through its page listener to
 * captureStyleListener.onStyleSelected, provided the current style has a uid. The confirm button
 * starts disabled, is enabled when the list reports an applied style, and hides the panel and
 * disables itself again when tapped. Set the delegate and listeners before styles are picked; some
 * positioning calls are deferred by 300 ms.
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
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BaseBottomView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BaseFilterPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.CaptureStyleListener;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;

/**
 * 风格底部面板：
 * 	1.	风格列表选择（StyleCategoryView）
 * 	2.	强度滑块调节，拖动时把强度应用到当前风格
 * 	3.	关闭/确认按钮的交互状态管理
 */
public class StyleBottomPanel extends BaseBottomView {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private ImageView closeButton;
    private ImageView confirmButton;

    /**
     * Capture screen, null until attachDelegate is called; hidePanel uses it to reach the filter
     * panel.
     */
    private CaptureView delegate = null;
    private StyleCategoryView styleCategoryView;
    private PointSeekBar2 seekBar;
    /**
     * Receives attach and detach changes and close clicks; it may stay null, since every use is
     * null-checked.
     */
    private StyleBottomPanel.WindowAttachListener windowListener;
    /**
     * Must be set before a style is chosen, because onStyleChosen calls it without a null check,
     * while onStyleApplied checks first.
     */
    CaptureStyleListener captureStyleListener = null;

    public abstract static class WindowAttachListener {
        public abstract void onAttachStateChanged(boolean attached);

        public abstract void onBackClicked();
    }

    public StyleBottomPanel(@NonNull Context context) {
        super(context);
        // Both constructors build the whole panel, so styleCategoryView and seekBar exist before
        // any public method is called.
        initView();
    }

    public StyleBottomPanel(@NonNull Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 设置拍照页代理与窗口回调，并把代理传给风格列表。
     */
    public void attachDelegate(CaptureView parentDelegate, WindowAttachListener listener) {
        this.delegate = parentDelegate;
        windowListener = listener;
        styleCategoryView.setDelegate(delegate);
    }

    /**
     * 初始化步骤
     * 1.	加载布局 view_style_bottom_panel2 并绑定子控件
     * 2.	styleCategoryView.loadStyles() 加载风格数据
     * 3.	绑定滑块：拖动时调用 styleCategoryView.applyProgress()，松手时同步进度
     * 4.	设置风格回调、关闭按钮和确认按钮的点击事件
     * 5.	把布局添加到面板自身
     */
    private void initView() {
        // 通过 LayoutInflater 把布局 XML 文件转换成实际的 View 对象
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_style_bottom_panel2, this, false);
        topLayout = rootView.findViewById(R.id.ll_top_layout); // 获取 ID 为 ll_top_layout 的 View
        bottomLayout = rootView.findViewById(R.id.ll_bottom_layout); // 获取 ID 为 ll_bottom_layout 的 View
        styleCategoryView = rootView.findViewById(R.id.style_category_view); // 获取 ID 为 style_category_view 的 StyleCategoryView
        seekBar = rootView.findViewById(R.id.seek_bar); // 获取 ID 为 seek_bar 的 PointSeekBar2
        LogUtils.logDebug("initializeView mSeekBar = " + seekBar);
        // Loading starts before the slider and listeners are wired. The list applies its results
        // in a main-thread post, so when initView runs on the main thread they arrive after this
        // setup has finished.
        styleCategoryView.loadStyles();
        // 告诉 StyleCategoryView 绑定这个 seekBar，以便它能与 StyleCategoryView 进行交互或联动。
        styleCategoryView.setPointSeekBar(seekBar);
        seekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // fromUser is not checked, so any progress change the bar reports reaches
                // applyProgress.
                styleCategoryView.applyProgress(value); // 用户拖动 seekBar 时，styleCategoryView 会应用对应的风格进度
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Here the list sends the released value through the page listener, and only when
                // its current style has a uid.
                styleCategoryView.syncProgress(seekBar.getProgress(), true); // 拖动结束时，styleCategoryView 会同步最新进度
            }
        });

        styleCategoryView.setPageSelectedListener(new StylePageListener() {
            @Override
            public void onStyleChosen(StyleResponseBean.StyleBean styleBean) {
                captureStyleListener.onStyleSelected(styleBean); // 通过 captureStyleListener 通知外部风格已选定
            }

            @Override
            public void onStyleApplied(boolean success, StyleResponseBean.StyleBean styleBean, boolean fromReset) {
                if (captureStyleListener != null) {// 如果没有设置监听器，就不会执行回调。
                    captureStyleListener.onStyleShow(success, styleBean, fromReset);
                }

            }

            @Override
            public boolean canSelectPage() {
                return true; // 应用风格时显示进度条
            }
        });

        closeButton = rootView.findViewById(R.id.close_btn); // 获取 ID 为 close_btn 的“关闭按钮”
        // 设置点击事件，使用 DebounceClickListener 防止快速多次点击（防抖，300ms 内只响应一次）
        closeButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (windowListener != null) { // 如果有监听器（外部传入），执行回调
                    windowListener.onBackClicked(); // 通知监听器用户点击了“返回”操作
                }
            }
        });

        confirmButton = rootView.findViewById(R.id.confirm_btn); // 获取 ID 为 confirm_btn 的“确认按钮”
        confirmButton.setAlpha(0.5f); // 默认禁用状态，透明度较低，给用户视觉反馈
        confirmButton.setEnabled(false); // 默认不可用，等风格应用后再启用
        confirmButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // After confirming, the list has no selection and an empty current style, so the
                // button stays disabled until another style is applied.
                if (styleCategoryView != null) { // 要求风格控制器不为空
                    hidePanel(false); // 隐藏面板，列表不滚回开头
                    if (confirmButton.isEnabled()) { // 如果按钮当前是可用状态，改为禁用样式
                        confirmButton.setAlpha(0.5f);
                        confirmButton.setEnabled(false);
                    }
                }
            }
        });
        // 设置 styleCategoryView（风格界面）的“启用状态变化”监听器
        // 当风格生效时，会回调 onEnableChanged()，用于控制确认按钮是否可用
        styleCategoryView.setEnableListener(() -> {
            // The list calls this at the end of each applyStyle; the check only skips a button
            // that is already enabled.
            if (!confirmButton.isEnabled()) {// 如果确认按钮当前是禁用状态
                confirmButton.setAlpha(1.0f);// 恢复透明度为正常值
                confirmButton.setEnabled(true);// 启用确认按钮
            }
        });
        // Added only after every child is wired. Inflating with attachToRoot false gave the root
        // this panel's layout params without attaching it early.
        this.addView(rootView);// 将当前布局加入到 StyleBottomPanel 视图中
    }

    /**
     * Color mode change
     * 调用父类方法，传递主题模式
     * 把颜色模式传递给 style 列表（控制文字或背景颜色）
     * 设置 seekBar 文字颜色
     * 根据深色/浅色模式设置按钮背景和图标
     * @param colorMode 当前主题颜色模式，例如：白天 / 夜晚
     * @param textColor 传给父类的文字颜色参数
     */
    @Override
    public void applyTheme(int colorMode, int textColor) {
        super.applyTheme(colorMode, textColor);// 调用父类方法，确保基础颜色模式适配
        styleCategoryView.applyTheme(colorMode);// 通知 styleCategoryView 也应用相同的主题模式
        seekBar.setTextColorType(8);// seekBar 的文字颜色类型固定为 8
        // Only the bottom bar, the buttons and the list are recoloured here.
        if (ThemeUtils.isDarkTheme(colorMode)) {
            bottomLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_12));
            closeButton.setImageResource(R.drawable.ic_cam_style_close_night);
            confirmButton.setImageResource(R.drawable.ic_cam_style_confirm_night);
        } else {
            bottomLayout.setBackgroundColor(Color.WHITE);
            closeButton.setImageResource(R.drawable.ic_cam_style_close);
            confirmButton.setImageResource(R.drawable.ic_cam_style_confirm);
        }
    }

    /**
     * 获取顶部容器
     */
    @Override
    protected ViewGroup getTopContainer() {
        return topLayout;
    }

    /**
     * 获取底部容器
     */
    @Override
    protected ViewGroup getBottomContainer() {
        return bottomLayout;
    }

    /**
     * Refresh style state.
     */
    public void refreshStyles(boolean showLoad) {
        // Always passes fromReset as true.
        refreshStyleState(showLoad, true);
    }

    /**
     * Refresh style state.
     */
    public void refreshStyleState(boolean showLoad, boolean fromReset) {
        // Does nothing when the list has no current style.
        styleCategoryView.refreshCurrentStyle(showLoad, fromReset);
    }

    /**
     * Attach to Window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowListener != null) {
            // Reports true on attach and false on detach.
            windowListener.onAttachStateChanged(true);
        }
    }

    /**
     * Detach from Window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowListener != null) {
            windowListener.onAttachStateChanged(false);
        }
    }

    public void onRewardGranted() {
        // Replays the selection that was parked for a reward ad; does nothing if none is pending.
        styleCategoryView.resumeAfterReward();
    }


    public String getCurStyleId() {
        // Returns "" when the list is missing but null when it has no style, so callers get two
        // different empty values.
        if (styleCategoryView == null) {
            return "";
        }
        return styleCategoryView.getCurrentStyleId();
    }

    public int getCurStyleProgress() {
        if (styleCategoryView == null) {
            return 0;
        }
        // The value comes from the slider, and is 0 when there is no current style.
        return styleCategoryView.getCurrentStyleProgress();
    }

    public StyleResponseBean.StyleBean getCurStyleBeanForAd() {
        if (styleCategoryView == null) {
            return null;
        }
        // The last style that asked for a reward ad, which stays set after the ad flow ends.
        return styleCategoryView.getCurrentStyleBeanForAd();
    }

    /**
     * 关闭风格底部面板
     */
    public void hidePanel(boolean fromChosen) {
        // fromChosen decides whether the list scrolls back to its start; the second argument is
        // always true here.
        styleCategoryView.clearSelection(fromChosen, true);
        seekBar.hideBubble();
        topLayout.setVisibility(GONE);
        // Skipped without effect when there is no delegate, capture activity or filter panel.
        if (delegate != null && delegate.getCaptureActivity() != null) {
            BaseFilterPanel panel = delegate.getCaptureActivity().getBottomCtrlPanel();
            if (panel != null)
                panel.resetSelection(true);// 重置滤镜面板的选择状态
        }
    }

    /**
     * 外部调用滚动/定位到指定风格，延迟 300 ms 执行
     */
    public void scrollToStyle(String styleId) {
        // Runs 300 ms later on the UI thread. An id that is not in the loaded list, including when
        // styles have not loaded yet, changes nothing.
        styleCategoryView.postDelayed(() -> {
            if (styleCategoryView != null) {
                styleCategoryView.selectStyleById(styleId);
            }
        }, 300);
    }

    public void setCaptureStyleListener(CaptureStyleListener captureStyleListener) {
        this.captureStyleListener = captureStyleListener;
    }

    /**
     * Set the reward listener, will used for show reward to check if came from ad.
     */
    public void setReWardListener(AdResultListener rewardListener) {
        styleCategoryView.setRewardShowListener(rewardListener);
    }

    /**
     * 设置 style 列表的初始位置
     */
    public void setStyleInitPos(int pos) {
        // The list also stores the position, so a load that finishes later still selects it.
        styleCategoryView.postDelayed(() -> {
            if (styleCategoryView != null) {
                styleCategoryView.setStyleInitPos(pos);
            }
        }, 300);
    }
}
