/*
 * Base view for a horizontal list of face styles. It loads the style catalogue and handles taps on
 * list items. It turns a 0–100 slider value into makeup intensities and builds the makeup resource
 * paths for a chosen style, while subclasses do the actual loading and rendering through the
 * abstract hooks. A tap goes from the StyleAdapter callback, sometimes by way of a rewarded ad and
 * resumeAfterReward, to the subclass onStyleSelected; applying a style runs applyStyle, which sets
 * the slider and then calls applyProgress and dispatchIntensity on the shared currentStyle.
 * onFinishInflate must have run and setPointSeekBar must have been called before applyStyle is
 * used.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleBeanConfig;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleNetData;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean.StyleBean;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.StyleAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StyleLoader;
import com.quavolin.selfie.camera.beauty.module.utils.StyleResourceManager;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStyleView extends LinearLayout {
    protected StyleAdapter adapter;
    protected RecyclerView styleList;
    protected LinearLayout containerLayout;

    /**
     * Style that applyProgress and dispatchIntensity read. This class only assigns it in
     * clearSelection, which stores a fresh empty style here rather than null.
     */
    public StyleResponseBean.StyleBean currentStyle;
    /**
     * Handed to the adapter when it is built; loadStyles refills it in place with the empty "none"
     * style first, so adapter positions count that entry.
     */
    protected List<StyleResponseBean.StyleBean> styleBeans = new ArrayList<>();
    /**
     * Position to select after the next load. 0 is the empty style, and any other value makes
     * loadStyles scroll to it and select it.
     */
    protected int initPosition = 0;
    private AdResultListener rewardListener;
    /**
     * Read once, when onFinishInflate builds the adapter, so changing it later does not change the
     * value the adapter was given.
     */
    protected boolean editable;
    /**
     * Holds the adapter callback only while a reward ad is pending for pendingStyle, and is
     * cleared when a selection goes through; resumeAfterReward checks it.
     */
    private StyleAdapter.OnStyleActionListener adapterListener;
    private StyleBean pendingStyle;
    private int pendingPosition;
    /**
     * Filter intensity copied from the last style passed to applyStyle.
     */
    protected int filterIntensity;
    protected PointSeekBar2 seekBar;
    /**
     * Parent of the seek bar, so setProgressVisibility shows or hides the whole slider row.
     */
    protected View progressView = null;
    StylePageListener pageListener = null;
    protected StyleCategoryView.EnableListener categoryListener;

    public AbstractStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A LinearLayout skips onDraw by default; this lets drawing code in this view or a
        // subclass run.
        setWillNotDraw(false);
    }

    /**
     * 初始化 StyleAdapter，绑定刷新、选中等回调并设置给列表
     */
    private void initAdapter() {
        adapter = new StyleAdapter(getContext(), styleBeans, new StyleAdapter.OnStyleActionListener() {
            @Override
            public void onRefresh() {
                // Requests the catalogue again; the results arrive through the main-thread post in
                // loadStyles.
                loadStyles();
            }

            @Override
            public void onStyleSelected(StyleBean item, int position, boolean isClick) {//style   pos started from "none":0
                // 需要展示激励广告时，先记录待选风格，奖励后由 resumeAfterReward 继续
                if (item != null) {
                    // A reward ad is requested only when all of these hold: the style still lacks
                    // resources, the user is not VIP, the style has showAd set, ads are not
                    // forbidden for its uid, and a reward listener is set. If any check fails, the
                    // selection goes through normally.
                    if (StyleResourceManager.getInstance().hasMissingResources(item)) {
                        if (!PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() && item.showAd) {
                            if (!AdManager.getInstance().isForbiddenActivity(item.uid) && rewardListener != null) {
                                rewardListener.onAdResult(RewardCheckShowUIBean.TYPE_STYLE, item.uid);
                                // The selection is parked instead of applied; resumeAfterReward
                                // later replays it through this same callback with isClick true,
                                // so these checks run again.
                                pendingStyle = item;
                                pendingPosition = position;
                                adapterListener = this;
                                return;
                            }
                        }
                    }
                }
                // Only clicks move the adapter's highlight; when isClick is false, the selected
                // position is left as it is.
                if (isClick) {
                    adapter.updateSelectedPosition(position);
                }
                // Cleared so that a later resumeAfterReward does not replay an older parked style.
                adapterListener = null;
                // Qualified call that forwards to the view's abstract onStyleSelected, not to this
                // callback of the same name.
                AbstractStyleView.this.onStyleSelected(item, position);
            }
        }, editable, styleList);
        styleList.setAdapter(adapter);
    }

    /**
     * Accepts only the "0x" form, so "0x80FF0000" becomes "#80FF0000" for Color.parseColor, while
     * "#FF0000" or any other form returns black. A null hex throws at startsWith, and a malformed
     * "0x" value throws from Color.parseColor.
     */
    public static int parseHexColor(String hex) {
        if (hex.startsWith("0x")) {
            return Color.parseColor("#" + hex.substring(2));
        }
        return Color.BLACK;
    }

    /**
     * Refresh current style.
     * 重新应用当前选中的 Style。
     */
    public void refreshCurrentStyle(boolean showLoad, boolean fromReset) {
        // After clearSelection, currentStyle is an empty style rather than null, so this still
        // calls loadStyle, with fromSelection false.
        if (currentStyle == null) return;
        loadStyle(currentStyle, false, showLoad, fromReset);
    }

    /**
     * 调用 StyleResourceManager 加载所有风格.
     * 获取风格列表回调.
     * 转为 StyleBean 列表.
     * 更新适配器数据.
     * 设置初始选中样式.
     */
    public void loadStyles() {
        StyleResourceManager.getInstance().loadStyles(getContext(), AbstractStyleView.class, new StyleLoader.StyleCallback() {
            @Override
            public void onStylesLoaded(List<StyleNetData> styleNetData) {
                final List<StyleBean> beans = StyleLoader.toStyleBeans(styleNetData);
                // Before inflation the list view is absent and the result is dropped; otherwise
                // the work moves to the main thread, where views and adapters must be changed.
                if (styleList != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // A null conversion leaves the current list untouched.
                        if (beans != null) {
                            styleBeans.clear();
                            // Index 0 is always the empty "none" style, so loaded styles start at
                            // position 1 and initPosition counts that entry.
                            styleBeans.add(StyleResponseBean.getEmptyStyleBean());
                            styleBeans.addAll(beans);
                            // A non-zero initPosition is scrolled to smoothly and selected;
                            // otherwise the adapter is only told that its data changed.
                            if (initPosition != 0) {
                                styleList.smoothScrollToPosition(initPosition);
                                adapter.selectPosition(initPosition);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }


    public int getCurrentFilterIntensity() {
        return filterIntensity;
    }

    /**
     * pendingStyle is not cleared when a selection completes, so this returns the last style that
     * asked for a reward ad, or null if none has.
     */
    public StyleBean getCurrentStyleBeanForAd() {
        return pendingStyle;
    }


    /**
     * Get current style id
     * 获取当前 Style ID
     */
    public String getCurrentStyleId() {
        if (currentStyle != null) {
            return currentStyle.uid;
        }
        return null;
    }

    /**
     * Get current style progress.
     * 当前风格进度条的值
     */
    public int getCurrentStyleProgress() {
        // Reads the slider rather than currentStyle.progress, and returns 0 when there is no style
        // or no slider yet.
        if (currentStyle != null && seekBar != null) {
            return seekBar.getProgress();
        }
        return 0;
    }

    /**
     * 获取当前选中风格的全局索引位置
     */
    public int getSelectedItem() {
        // The position indexes styleBeans, so 0 means the empty style; it is also 0 before the
        // adapter exists.
        if (adapter != null) {
            return adapter.getSelectedPosition();
        }
        return 0;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 按进度计算当前风格的美妆强度并应用
     */
    public void applyProgress(int value) {
        // Does nothing when there is no style or its config has no styleName. Otherwise the value
        // is recorded as the style's progress before it is mapped.
        if (currentStyle == null || TextUtils.isEmpty(currentStyle.config.styleName)) return;
        currentStyle.progress = value;
        // At 70 the configured intensities are used as they are, which is the same result the
        // formulas below give at that point.
        if (value == 70) { // 默认进度：直接使用风格配置的强度
            applyIntensities(currentStyle, currentStyle.config.strength, currentStyle.config.whiten, currentStyle.config.eyeEnlarging, currentStyle.config.cheekThinning, currentStyle.config.intensityChin, currentStyle.config.intensityNose, currentStyle.config.whitenTeeth, currentStyle.config.smileFolds, currentStyle.config.removePouch, currentStyle.config.blushIntensity, currentStyle.config.lipIntensity, currentStyle.config.facialIntensity, currentStyle.config.eyebrowIntensity, currentStyle.config.eyeShadowIntensity, currentStyle.config.pupilIntensity);
        } else {
            // Only the six makeup intensities scale with the slider; strength, whiten and the
            // other beauty values always pass from the config unchanged.
            float percentage = value / 100f;
            int newBlush = 0;
            int newLip = 0;
            int newFacial = 0;
            int newEyebrow = 0;
            int newEyeShadow = 0;
            int newPupil = 0;
            if (percentage < 0.7) {// 低于70%时，美妆强度从0线性增至配置值
                // Equals value / 70. For example, value 35 gives 0.5, so a configured lip
                // intensity of 60 becomes 30, and value 0 gives all zeros.
                float mappedPercentage = (percentage / 1.4f) * 2;
                newBlush = Math.round(currentStyle.config.blushIntensity * mappedPercentage);
                newLip = Math.round(currentStyle.config.lipIntensity * mappedPercentage);
                newFacial = Math.round(currentStyle.config.facialIntensity * mappedPercentage);
                newEyebrow = Math.round(currentStyle.config.eyebrowIntensity * mappedPercentage);
                newEyeShadow = Math.round(currentStyle.config.eyeShadowIntensity * mappedPercentage);
                newPupil = Math.round(currentStyle.config.pupilIntensity * mappedPercentage);
            } else {// 大于等于70%时，美妆强度从配置值增至最大
                StyleBeanConfig beanConfig = currentStyle.config;
                int blushMode = beanConfig.blushIntensity;
                int lipMode = 100 - beanConfig.lipIntensity;
                int facialMode = 100 - beanConfig.facialIntensity;
                int eyebrowMode = 100 - beanConfig.eyebrowIntensity;
                int eyeShadowMode = 100 - beanConfig.eyeShadowIntensity;
                int pupilMode = 100 - beanConfig.pupilIntensity;
                // Equals value / 70 − 1, which rises from 0 at 70 to about 0.43 at 100. At 100 a
                // lip intensity of 60 becomes 60 + round(40 × 0.43) = 77, and at 85 it becomes 60
                // + round(40 × 0.21) = 69.
                float mappedPercentage = ((percentage / 1.4f) - 0.5f) * 2;
                // Blush follows the same rule as the others, but blushMode holds the configured
                // value rather than the remaining headroom.
                newBlush = blushMode + Math.round((100 - blushMode) * mappedPercentage);
                newLip = currentStyle.config.lipIntensity + Math.round(lipMode * mappedPercentage);
                newFacial = currentStyle.config.facialIntensity + Math.round(facialMode * mappedPercentage);
                newEyebrow = currentStyle.config.eyebrowIntensity + Math.round(eyebrowMode * mappedPercentage);
                newEyeShadow = currentStyle.config.eyeShadowIntensity + Math.round(eyeShadowMode * mappedPercentage);
                newPupil = currentStyle.config.pupilIntensity + Math.round(pupilMode * mappedPercentage);
            }
            applyIntensities(currentStyle, currentStyle.config.strength, currentStyle.config.whiten, currentStyle.config.eyeEnlarging, currentStyle.config.cheekThinning, currentStyle.config.intensityChin, currentStyle.config.intensityNose, currentStyle.config.whitenTeeth, currentStyle.config.smileFolds, currentStyle.config.removePouch, newBlush, newLip, newFacial, newEyebrow, newEyeShadow, newPupil);
        }
    }

    public void resumeAfterReward() {
        // Replays the parked selection only if a reward ad was requested and no normal selection
        // has happened since.
        if (adapterListener != null && pendingStyle != null) {
            adapterListener.onStyleSelected(pendingStyle, pendingPosition, true);
        }
    }

    /**
     * 按给定的美颜与美妆强度应用风格（由子类实现）
     */
    protected abstract void applyIntensities(StyleBean styleBean, int strength, int whiten, int eyeEnlarging, int cheekThinning, int intensityChin, int intensityNose, int whitenTeeth, int smileFolds, int removePouch, int blushIntensity, int lipIntensity, int facialIntensity, int eyebrowIntensity, int eyeShadowIntensity, int pupilIntensity);

    /**
     * 加载/应用指定风格（由子类实现）
     */
    protected abstract void loadStyle(StyleBean styleBean, boolean fromSelection, boolean showLoad, boolean fromReset);

    /**
     * 是否自动进度；为 false 时应用风格会把进度重置为默认值 70
     */
    protected abstract boolean isAutoProgress();

    /**
     * 用来判断能否应用风格
     */
    protected abstract boolean canApplyStyle();


    /**
     * 风格选中后回调（由子类实现）
     */
    protected abstract void onStyleSelected(StyleBean item, int position);


    /**
     * Called 500 ms after applyStyleDelayed, on the UI thread through postDelayed.
     */
    protected abstract void setFilterAndIntensity(StyleBean styleBean);

    /**
     * Called by applyStyle after the built-in makeup paths have been added, with applyStyle's
     * editable argument passed as loadOnlineMakeUp.
     */
    protected abstract void appendResourcePaths(List<String> resourcePaths, StyleBean styleBean, boolean loadOnlineMakeUp);

    /**
     * 将选中风格的美妆资源路径加入集合，并按进度应用强度
     */
    protected void applyStyle(List<String> resourcePaths, StyleBean styleBean, boolean fixProgress, boolean editable) {
        // getContext() must be an Activity, because it is cast here. A missing config, a refused
        // canApplyStyle or a destroyed activity leaves resourcePaths and the slider untouched.
        if (resourcePaths == null || styleBean == null || styleBean.config == null || !canApplyStyle() ||
                MiscUtils.isActivityDestroyed((Activity) getContext())) {
            return;
        }
        // The slider row is shown only when a page listener is set and allows it.
        if (pageListener != null && pageListener.canSelectPage()) {
            setProgressVisibility(true);
        }
        filterIntensity = styleBean.config.filterIntensity;
        String basePath = ResourceManager.getComposeMakeupPath();
        // Each non-empty makeup id adds one path, built as basePath + category + separator + id,
        // for example basePath + "lip" + "/" + the lip id, in the order blush, lip, facial,
        // eyebrow, eyeshadow, pupil, hair.
        if (!TextUtils.isEmpty(styleBean.config.blushId)) {
            resourcePaths.add(basePath + "blush" + File.separator + styleBean.config.blushId);
        }
        if (!TextUtils.isEmpty(styleBean.config.lipId)) {
            resourcePaths.add(basePath + "lip" + File.separator + styleBean.config.lipId);
        }
        if (!TextUtils.isEmpty(styleBean.config.facialId)) {
            resourcePaths.add(basePath + "facial" + File.separator + styleBean.config.facialId);
        }
        if (!TextUtils.isEmpty(styleBean.config.eyebrowId)) {
            resourcePaths.add(basePath + "eyebrow" + File.separator + styleBean.config.eyebrowId);
        }
        if (!TextUtils.isEmpty(styleBean.config.eyeShadowId)) {
            resourcePaths.add(basePath + "eyeshadow" + File.separator + styleBean.config.eyeShadowId);
        }
        if (!TextUtils.isEmpty(styleBean.config.pupilId)) {
            resourcePaths.add(basePath + "pupil" + File.separator + styleBean.config.pupilId);
        }
        //Hair color
        if (!TextUtils.isEmpty(styleBean.config.hairId)) {
            resourcePaths.add(basePath + "hair" + File.separator + styleBean.config.hairId);
        }

        // Subclass paths are appended after the built-in ones.
        appendResourcePaths(resourcePaths, styleBean, editable);

        //Calculate the progress
        if (fixProgress) {
            // With fixProgress, the slider keeps whatever value it had, and that value is applied
            // to this style; 0.7 is passed in both branches, the same ratio as the default
            // progress of 70.
            seekBar.setFixProgress(0.7f);
            applyProgress(seekBar.getProgress());
            dispatchIntensity(seekBar.getProgress());
        } else {
            // Otherwise the style's saved progress is restored, except that a view without auto
            // progress resets it to 70 first.
            if (!isAutoProgress()) {
                styleBean.progress = 70;
            }
            seekBar.setFixProgress(0.7f);
            seekBar.setCurrentProgress(styleBean.progress);
            applyProgress(styleBean.progress);
            dispatchIntensity(styleBean.progress);
        }
        // The category listener is told only after the slider and intensities have been set.
        if (categoryListener != null) {
            categoryListener.onEnableChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide these ids. The adapter is created only here, so a view built
        // without inflation keeps a null adapter, which the null checks elsewhere allow for.
        styleList = findViewById(R.id.rcv_common_style);
        containerLayout = findViewById(R.id.ll_gl_layout);
        CenterLayoutManager layoutManager = new CenterLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        styleList.setLayoutManager(layoutManager);
        initAdapter();
    }

    public void applyStyleDelayed(StyleBean styleBean) {
        // The style is applied 500 ms later on the UI thread; each call made within that time runs
        // separately.
        postDelayed(() -> setFilterAndIntensity(styleBean), 500);
    }

    public void setPageSelectedListener(StylePageListener listener) {
        this.pageListener = listener;
    }

    public void setPointSeekBar(PointSeekBar2 seekBar) {
        this.seekBar = seekBar;
        // The parent is read at call time, so the seek bar must already be in its layout for
        // setProgressVisibility to have any effect.
        ViewParent parent = seekBar.getParent();
        if (parent != null && parent instanceof View) {
            progressView = (View) parent;
        }
    }

    protected void setProgressVisibility(boolean onProgress) {
        if (progressView != null)
            progressView.setVisibility(onProgress ? VISIBLE : GONE);
    }

    public void setRewardShowListener(AdResultListener rewardListener) {
        this.rewardListener = rewardListener;
    }


    public void setStyleInitPos(int initPosition) {
        // Stored so that the next loadStyles selects it too; if the adapter already exists, the
        // list jumps there now without animation.
        this.initPosition = initPosition;
        if (adapter != null) {
            styleList.scrollToPosition(this.initPosition);
            adapter.selectPosition(this.initPosition);
        }
    }

    public void resetProgress() {
        // Every style with a uid goes back to the default of 70, and entries without a uid are
        // skipped. onFinishInflate must have run, since the adapter is used directly.
        for (StyleBean styleBean : styleBeans) {
            if (styleBean != null && !TextUtils.isEmpty(styleBean.uid)) {
                styleBean.progress = 70;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void clearSelection(boolean fromClose, boolean fromEditPage) {
        if (adapter != null) {
            // The list scrolls back to its start only when closing.
            if (fromClose) {
                styleList.scrollToPosition(0);
            }
            adapter.resetSelection(fromEditPage);
            // A fresh empty style rather than null, so refreshCurrentStyle still goes ahead after
            // a clear.
            currentStyle = StyleResponseBean.getEmptyStyleBean();
        }
    }

    public void syncProgress(int progress, boolean afterDismissVoluminized) {
        // Intensities are sent only for a style that has a uid.
        if (currentStyle != null && !TextUtils.isEmpty(currentStyle.uid)) {
            dispatchIntensity(progress);
        }
    }

    public void selectStyleById(String uid) {
        boolean selected = false;
        int position = 0;
        // position counts every entry, nulls included, so it matches the adapter index. The first
        // equal uid wins, and no match or a null uid leaves the selection unchanged.
        for (StyleBean styleBean : styleBeans) {
            if (styleBean != null && !TextUtils.isEmpty(styleBean.uid) && styleBean.uid.equals(uid)) {
                selected = true;
                break;
            }
            position++;
        }
        if (selected) {
            if (position < styleBeans.size()) {
                setStyleInitPos(position);
            }
        }
    }

    public void dispatchIntensity(int value) {
        // Maps the value with the same formulas as applyProgress, but sends the result to the page
        // listener instead of applying it, and does not write currentStyle.progress. At 70 the
        // current style itself is sent.
        if (value == 70) { // 默认进度：直接回调当前风格
            if (pageListener != null) {
                pageListener.onStyleChosen(currentStyle);
            }
        } else {
            float percentage = value / 100f;
            int newBlush = 0;
            int newLip = 0;
            int newFacial = 0;
            int newEyebrow = 0;
            int newEyeShadow = 0;
            int newPupil = 0;
            if (percentage < 0.7) {// 低于70%时，美妆强度从0线性增至配置值
                float mappedPercentage = (percentage / 1.4f) * 2;
                newBlush = Math.round(currentStyle.config.blushIntensity * mappedPercentage);
                newLip = Math.round(currentStyle.config.lipIntensity * mappedPercentage);
                newFacial = Math.round(currentStyle.config.facialIntensity * mappedPercentage);
                newEyebrow = Math.round(currentStyle.config.eyebrowIntensity * mappedPercentage);
                newEyeShadow = Math.round(currentStyle.config.eyeShadowIntensity * mappedPercentage);
                newPupil = Math.round(currentStyle.config.pupilIntensity * mappedPercentage);
            } else {// 大于等于70%时，美妆强度从配置值增至最大
                StyleBeanConfig beanConfig = currentStyle.config;
                int blushMode = beanConfig.blushIntensity;
                int lipMode = 100 - beanConfig.lipIntensity;
                int facialMode = 100 - beanConfig.facialIntensity;
                int eyebrowMode = 100 - beanConfig.eyebrowIntensity;
                int eyeShadowMode = 100 - beanConfig.eyeShadowIntensity;
                int pupilMode = 100 - beanConfig.pupilIntensity;
                float mappedPercentage = ((percentage / 1.4f) - 0.5f) * 2;
                newBlush = blushMode + Math.round((100 - blushMode) * mappedPercentage);
                newLip = currentStyle.config.lipIntensity + Math.round(lipMode * mappedPercentage);
                newFacial = currentStyle.config.facialIntensity + Math.round(facialMode * mappedPercentage);
                newEyebrow = currentStyle.config.eyebrowIntensity + Math.round(eyebrowMode * mappedPercentage);
                newEyeShadow = currentStyle.config.eyeShadowIntensity + Math.round(eyeShadowMode * mappedPercentage);
                newPupil = currentStyle.config.pupilIntensity + Math.round(pupilMode * mappedPercentage);
            }
            // For other values a fresh empty style is sent. It carries only the six makeup ids and
            // their scaled intensities; its beauty, hair and filter settings stay at the empty
            // style's values.
            StyleBean newBean = StyleResponseBean.getEmptyStyleBean();
            newBean.config.blushId = currentStyle.config.blushId;
            newBean.config.lipId = currentStyle.config.lipId;
            newBean.config.facialId = currentStyle.config.facialId;
            newBean.config.eyebrowId = currentStyle.config.eyebrowId;
            newBean.config.eyeShadowId = currentStyle.config.eyeShadowId;
            newBean.config.pupilId = currentStyle.config.pupilId;
            newBean.config.blushIntensity = newBlush;
            newBean.config.lipIntensity = newLip;
            newBean.config.facialIntensity = newFacial;
            newBean.config.eyebrowIntensity = newEyebrow;
            newBean.config.eyeShadowIntensity = newEyeShadow;
            newBean.config.pupilIntensity = newPupil;

            if (pageListener != null) {
                pageListener.onStyleChosen(newBean);
            }
        }
    }

    public void applyTheme(int themeType) {
        // Dark themes get a dark container and night placeholders; the adapter is then told to
        // rebind so that items use the new placeholder and corner radius.
        boolean isDarkTheme = ThemeUtils.isDarkTheme(themeType);
        if (containerLayout != null) {
            if (isDarkTheme) {
                containerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_1e));
            } else {
                containerLayout.setBackgroundColor(Color.WHITE);
            }
        }
        if (adapter != null) {
            if (isDarkTheme) {
                adapter.setPlaceholderRes(R.drawable.shape_color_style_img_placeholder_night);
            } else {
                adapter.setPlaceholderRes(R.drawable.shape_color_style_img_placeholder);
            }
            adapter.setCornerRadius(themeType);
            adapter.notifyDataSetChanged();
        }
    }
}
