/*
 * A sticker-picking panel for the photo editor. Category tabs and a ViewPager sit in a bottom
 * sheet, filled from StickerCache through StickerLoadCallback and StickerApplyRunnable. Tapping an
 * item adds a movable GIF layer to the ScaleRelativeLayout passed to init, which this fragment
 * shares with the editor. A seek bar maps the selected layer's alpha between 0.3 and 1.0. init
 * must run before the view is created, because initViews registers listeners on scaleLayout
 * straight away. The static helpers restyle tabs and rebuild saved text and GIF layers from
 * EditMoveBean records.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.StrokeText;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.bean.EditMoveBean;
import com.quavolin.selfie.camera.beauty.module.edit.text.view.TouchRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.edit.view.SegmentSheetBehavior;
import com.quavolin.selfie.camera.beauty.module.edit.view.TouchCoordinatorLayout;
import com.quavolin.selfie.camera.beauty.module.edit.view.TouchTabLayout;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.UUID;

/**
 * 表情贴纸（GIF）编辑页。
 * 展示贴纸分类 Tab，用户可选择贴纸放置到图片上，
 * 并通过透明度 SeekBar 调整选中贴纸的透明度。
 */
public class ChartletFragment extends BaseEditFragment
{
    // 视图缩放布局
    ScaleRelativeLayout scaleLayout;

    // 触摸布局
    TouchRelativeLayout touchLayout;

    /**
     * These views are kept as fields so retries, sheet resizing and the helper classes can reach
     * the same instances.
     */
    private ViewPager viewPager;
    private View contentView;
    private View retryView;
    private View moreView;
    private PointSeekBar2 seekBar;
    /**
     * Behavior of the scrolling sheet; StickerApplyRunnable later installs a StickerScrollGuard on
     * it as its scroll checker.
     */
    private SegmentSheetBehavior<NestedScrollView> sheetBehavior;
    private NestedScrollView scrollView;
    private TouchTabLayout tabLayout;

    /**
     * Placement rectangle given to init or updateCropRect; StickerItemClickListener reads these
     * four values when it places a new GIF layer.
     */
    public int viewLeft;
    public int viewTop;
    public int viewWidth;
    public int viewHeight;
    /**
     * Category code whose tab StickerApplyRunnable opens first; if it is null or matches nothing,
     * the first tab is used.
     */
    public String selectedCode;

    // 透明度点击回调
    private ScaleRelativeLayout.OnAlphaClickListener alphaClickListener;

    /**
     * Called when a GIF layer added by a tap in this panel is deleted; it may be null, and every
     * call site checks for that.
     */
    ScaleRelativeLayout.OnLayerDeleteListener addCallback;
    /**
     * The layer whose alpha button was last tapped; clearSelection resets it to null and
     * removeSelectedView reads it.
     */
    private MoveableFrameLayout selectedView;

    /**
     * 根据屏幕高度计算 Tab 容器高度（屏幕高度的一半），ViewPager 高度为容器高度减去其顶部边距。
     */
    private void adjustLayoutHeight(TouchCoordinatorLayout tabContainer, ViewPager vp) {
        ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // The container takes half the screen height in pixels, so a 2000px-high display gives a
        // 1000px container.
        lp.height = screenHeight / 2;
        tabContainer.setLayoutParams(lp);
        ViewGroup.MarginLayoutParams vpParams = (ViewGroup.MarginLayoutParams) vp.getLayoutParams();
        // The pager fills whatever is left below its top margin; with a 1000px container and a
        // 120px margin it gets 880px. The margin used is the one set at this moment.
        vpParams.height = lp.height - vpParams.topMargin;
        vp.setLayoutParams(vpParams);
    }

    /**
     * 通过 StickerCache 加载贴纸列表，加载完成后回调更新 Tab 和 ViewPager。
     */
    private void loadStickers(ViewPager vp, TouchTabLayout tabs, View content, View retry, View more, SegmentSheetBehavior<NestedScrollView> sheet, PointSeekBar2 seek) {
        // The content view stays visible while loading, and StickerApplyRunnable hides it again
        // whatever the result.
        content.setVisibility(View.VISIBLE);
        // The result comes back through StickerLoadCallback.onLoaded, which posts a
        // StickerApplyRunnable to fill the pager and tabs.
        StickerCache.getInstance().loadStickers(getContext(), ChartletFragment.class,
                new StickerLoadCallback(this, more, vp, sheet, seek, tabs, retry, content));
    }

    /**
     * 初始化所有视图控件和事件监听器。
     */
    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.sticker_tab_layout);
        viewPager = view.findViewById(R.id.chartlet_viewPager);
        // The sizes are fixed before any pages exist, so the pager is already at its final height
        // when content arrives.
        adjustLayoutHeight((TouchCoordinatorLayout) view.findViewById(R.id.touch_coordinator_layout), viewPager);
        scrollView = view.findViewById(R.id.scroll_view_layout);
        touchLayout = view.findViewById(R.id.touch_relative_layout);
        sheetBehavior = SegmentSheetBehavior.from(scrollView);
        sheetBehavior.setState(4);
        contentView = view.findViewById(R.id.chartlet_content_view);
        retryView = view.findViewById(R.id.chartlet_tab_retryView);
        moreView = view.findViewById(R.id.moreView);
        seekBar = view.findViewById(R.id.seek_bar);
        // The first load starts before the retry, seek bar and layer listeners below are attached.
        loadStickers(viewPager, tabLayout, contentView, retryView, moreView, sheetBehavior, seekBar);
        // Retry is only made visible after a load returned no categories; it hides itself and
        // starts the same load again.
        retryView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                retryView.setVisibility(View.GONE);
                loadStickers(viewPager, tabLayout, contentView, retryView, moreView, sheetBehavior, seekBar);
            }
        });
        seekBar.setTextColorType(3);
        seekBar.setLightTheme();
        seekBar.setMax(100);
        // 调整透明度 SeekBar，进度映射到 0.3~1.0 的透明度范围
        seekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only changes made by the user are applied. Progress set from code, as in
                // onAlphaClick and updateSeekBarForSelection, does not write alpha back to the
                // layer.
                if (fromUser) {
                    seekBar.setCurrentProgress(progress);
                    MoveableFrameLayout layout = scaleLayout.getCurrentSelectView();
                    if (null != layout && null != layout.imageView) {
                        // Maps progress 0..100 linearly onto alpha 0.3..1.0; for example, 50 gives
                        // 0.5 × 0.7 + 0.3 = 0.65. Layers without an imageView are left alone.
                        layout.setMoveAlpha((progress / 100f) * (1 - 0.3f) + 0.3f);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }
        });
        // Each change in the layer set re-syncs the seek bar, but only while this fragment is
        // visible.
        scaleLayout.addChangeListener(new ScaleRelativeLayout.OnLayersChangedListener() {
            @Override
            public void onChanged() {
                if (isVisible()) {
                    updateSeekBarForSelection(seekBar);
                }
            }
        });
        // Tapping a layer's alpha button hides the sticker list and shows the expanded layout. It
        // then records the layer, moves the seek bar to its alpha and forwards the event to the
        // editor's listener.
        scaleLayout.setOnAlphaClickListener(new ScaleRelativeLayout.OnAlphaClickListener() {
            @Override
            public void onAlphaClick(MoveableFrameLayout layout) {
                scrollView.setVisibility(View.GONE);
                setSheetExpanded(true);
                selectedView = layout;
                if (null != selectedView) {
                    // This is the inverse of the seek bar mapping: alpha 0.65 gives (0.65 − 0.3) /
                    // 0.7 = 0.5, so progress is 50.
                    float percent = (selectedView.getMoveAlpha() - 0.3f) / (1 - 0.3f);
                    seekBar.setCurrentProgress(Math.round(percent * 100));
                }
                // The outer listener is optional and gets called after this fragment has updated
                // its own state.
                if (null != alphaClickListener) {
                    alphaClickListener.onAlphaClick(layout);
                }
            }
        });
    }

    /**
     * 更新 Tab 选中状态和样式。
     *
     * @param context 上下文
     * @param list 贴纸分类列表
     * @param tabLayout Tab 布局
     * @param selectedIndex 当前选中的索引
     * @param isIconTab true 为图标样式 Tab，false 为文字样式 Tab
     */
    public static void updateTabs(Context context, List<GifStaticData.GifStaticItemBean> list, TabLayout tabLayout, int selectedIndex, boolean isIconTab) {
        // Returns without changes when there is no context or resources, for example once the
        // fragment is detached.
        if (null == context) return;
        Resources res = context.getResources();
        if (null == res) return;
        int size = list.size();
        int tabCount = tabLayout.getTabCount();
        // Every existing tab is restyled on each call, so the one at selectedIndex is highlighted
        // and all others are reset. Tabs beyond the list size are styled but get no content.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null == tab) continue;
            if (isIconTab) {
                // The custom tab view is inflated only once per tab and reused on later calls,
                // such as on each page change.
                if (null == tab.getCustomView()) {
                    tab.setCustomView(R.layout.layout_gif_big_tab_item2);
                }
                View customTabView = tab.getCustomView();
                View bgView = customTabView.findViewById(R.id.gif_tab_bg);
                ImageView imageView = customTabView.findViewById(R.id.gif_tab_big_icon);
                // A tab layout without these child views ends the whole loop, not just this tab.
                if (null == imageView || null == bgView) return;
                // 选中/未选中样式区分
                if (i == selectedIndex) {
                    imageView.setBackgroundColor(0xfff8f8f8);
                } else {
                    imageView.setBackground(null);
                }
                // Only tabs that have a matching bean get a background and an icon. The icon is
                // loaded through Glide with every cache type kept on disk and StickerCache's
                // default background as placeholder.
                if (i < size) {
                    GifStaticData.GifStaticItemBean bean = list.get(i);
                    if (null == bean) continue;
                    // 未选中的 Tab 显示分类专属背景色
                    if (i != selectedIndex) {
                        if (!TextUtils.isEmpty(bean.childColor)) {
                            bgView.setBackground(StickerCache.createBackground(context, bean.childColor));
                        } else {
                            if (null != bean.config) {
                                if (!TextUtils.isEmpty(bean.config.iconBgColor)) {
                                    bgView.setBackground(StickerCache.createBackground(context, bean.config.iconBgColor));
                                } else if (!TextUtils.isEmpty(bean.config.bgColor)) {
                                    bgView.setBackground(StickerCache.createBackground(context, bean.config.bgColor));
                                } else {
                                    bgView.setBackground(null);
                                }
                            }
                        }
                    } else {
                        bgView.setBackground(null);
                    }
                    // 通过 Glide 加载 Tab 图标
                    Glide.with(context)
                            .load(bean.iconUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(StickerCache.createDefaultBackground(context))
                            .into(imageView);
                }
            } else {
                // Text tabs follow the same pattern with their own layout. The selected title is
                // bold and yellow, the others are normal weight and grey, and both stay at 14dip.
                if (null == tab.getCustomView()) {
                    tab.setCustomView(R.layout.layout_gif_tab_2);
                }
                TextView titleView = tab.getCustomView().findViewById(R.id.gif_tab_item_title);
                // As with icon tabs, a layout without the title view ends the loop.
                if (null == titleView) return;
                // 文字 Tab 样式区分
                if (i == selectedIndex) {
                    titleView.setSelected(true);
                    titleView.setTypeface(null, Typeface.BOLD);
                    titleView.setTextColor(res.getColor(R.color.reward_text_yellow_transparent_1));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    titleView.setSelected(false);
                    titleView.setTypeface(null, Typeface.NORMAL);
                    titleView.setTextColor(res.getColor(R.color.grey_title_3));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                // Titles are set only for indexes the list covers.
                if (i < size) {
                    titleView.setText(list.get(i).title);
                }
            }
        }
    }

    /**
     * Switches the sheet between two layouts. Expanded shows touchLayout and raises the peek
     * height from 184dp to 246dp. It also moves the tabs, pager, content, retry and more views
     * 62dp lower (0→62, 42→104, 81→143, 69→131, 86→148), and collapsed undoes each of these.
     */
    final void setSheetExpanded(boolean expanded) {
        if (expanded) {
            touchLayout.setVisibility(View.VISIBLE);
            seekBar.requestFocus();
            sheetBehavior.setPeekHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 246, getResources().getDisplayMetrics())));
            ViewGroup.MarginLayoutParams tabParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
            tabParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics()));
            tabLayout.setLayoutParams(tabParams);
            ViewGroup.MarginLayoutParams vpParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            vpParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104, getResources().getDisplayMetrics()));
            viewPager.setLayoutParams(vpParams);
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            contentParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 143, getResources().getDisplayMetrics()));
            contentView.setLayoutParams(contentParams);
            ViewGroup.MarginLayoutParams retryParams = (ViewGroup.MarginLayoutParams) retryView.getLayoutParams();
            retryParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 131, getResources().getDisplayMetrics()));
            retryView.setLayoutParams(retryParams);
            ViewGroup.MarginLayoutParams moreParams = (ViewGroup.MarginLayoutParams) moreView.getLayoutParams();
            moreParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, getResources().getDisplayMetrics()));
            moreView.setLayoutParams(moreParams);
        } else {
            // The collapsed values are exactly the expanded ones minus 62dp, and the tabs go back
            // to no top margin; the two branches must be changed together.
            touchLayout.setVisibility(View.GONE);
            sheetBehavior.setPeekHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 184, getResources().getDisplayMetrics())));
            ViewGroup.MarginLayoutParams tabParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
            tabParams.topMargin = 0;
            tabLayout.setLayoutParams(tabParams);
            ViewGroup.MarginLayoutParams vpParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            vpParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()));
            viewPager.setLayoutParams(vpParams);
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            contentParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, getResources().getDisplayMetrics()));
            contentView.setLayoutParams(contentParams);
            ViewGroup.MarginLayoutParams retryParams = (ViewGroup.MarginLayoutParams) retryView.getLayoutParams();
            retryParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics()));
            retryView.setLayoutParams(retryParams);
            ViewGroup.MarginLayoutParams moreParams = (ViewGroup.MarginLayoutParams) moreView.getLayoutParams();
            moreParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, getResources().getDisplayMetrics()));
            moreView.setLayoutParams(moreParams);
        }
    }

    /**
     * 清除 ScaleRelativeLayout 中已有的贴纸 View，再根据 items 重新创建文字与 GIF 贴纸并添加。
     * 流程：先清除旧的贴纸 View → 重置计数器 → 遍历 items 重新创建并添加 → reset() → clearBackground()
     */
    public static void addStickersToLayout(Context context, int cropLeft, int cropTop, int cropWidth, int cropHeight, ScaleRelativeLayout scaleLayout, List<EditMoveBean> items, ScaleRelativeLayout.OnLayerDeleteListener textCallback, ScaleRelativeLayout.OnLayerDeleteListener gifCallback) {
        // Does nothing when there is no layout.
        if (null == scaleLayout) return;
        // 移除所有已有的贴纸 View（倒序遍历避免索引偏移）
        for (int i = scaleLayout.getChildCount() - 1; i >= 0; i--) {
            // Only MoveableFrameLayout children are removed; other children of scaleLayout remain.
            View child = scaleLayout.getChildAt(i);
            if (child instanceof MoveableFrameLayout) {
                scaleLayout.removeViewAt(i);
            }
        }
        // The counters restart at zero and go up once for each layer rebuilt below. primaryCount
        // counts GIF layers, which is what the 50-layer limit in StickerItemClickListener checks,
        // and secondaryCount counts text layers.
        scaleLayout.primaryCount = 0;
        scaleLayout.secondaryCount = 0;
        // A null list only clears the layout; reset and clearBackground still run.
        if (null != items) {
            for (EditMoveBean bean : items) {
                // The literal "textId" in gifUrl marks a text layer. Any other value is treated as a
                // sticker key for StickerCache.
                if (TextUtils.equals("textId", bean.gifUrl)) {
                    // 文字类型贴纸
                    if (TextUtils.isEmpty(bean.text)) {
                        // Text entries with empty text are skipped, and skipped entries are never
                        // counted.
                        continue;
                    }
                    // Restored layers are inflated without attaching to scaleLayout and are made
                    // non-clickable and non-focusable. They are added only through addLayer.
                    MoveableFrameLayout layout = (MoveableFrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_text_image, scaleLayout, false);
                    layout.setClickable(false);
                    layout.setFocusable(false);
                    layout.setFocusableInTouchMode(false);
                    layout.gifUrl = bean.gifUrl;
                    // Each restored layer gets a new random resourceKey, so keys from an earlier
                    // session are not kept; layer order comes from the saved layerIndex.
                    layout.resourceKey = UUID.randomUUID().toString();
                    layout.index = bean.layerIndex;
                    // 恢复文字样式属性
                    StrokeText textView = layout.strokeText;
                    textView.fontWeight = bean.fontWeight;
                    textView.fontPath = bean.textFontPath;
                    textView.textColorMode = bean.textColorMode;
                    textView.textColor = bean.textColor;
                    textView.textColorAlpha = bean.textColorAlpha;
                    textView.outlineMode = bean.outlineMode;
                    textView.outlineColor = bean.outlineColor;
                    textView.outlineSizeProgress = bean.outlineSizeProgress;
                    textView.shadowMode = bean.shadowMode;
                    textView.shadowColor = bean.shadowColor;
                    textView.shadowAlphaProgress = bean.shadowAlphaProgress;
                    textView.backgroundMode = bean.backgroundMode;
                    textView.backgroundColor = bean.backgroundColor;
                    textView.backgroundAlphaProgress = bean.backgroundAlphaProgress;
                    textView.letterSpacing = bean.letterSpacing;
                    textView.lineSpacing = bean.lineSpacing;
                    textView.gravity = bean.gravity;
                    textView.orientation = bean.orientation;
                    // The style fields above must be set before the text is applied, so that it is
                    // drawn with the restored style.
                    layout.setTextContentWithFlag(cropLeft, cropTop, cropWidth, cropHeight, bean.text, false);
                    // The delete hook wraps a callback that may be null, so a missing callback
                    // just turns deletion notice into a no-op.
                    scaleLayout.addLayer(layout, () -> {
                        if (null != textCallback) {
                            textCallback.onDelete();
                        }
                    });
                    // Position, scale, rotation and alpha are restored after the layer has been
                    // added to scaleLayout.
                    layout.animateFitTo(bean.startX, bean.startY, bean.endX, bean.endY, bean.scaleX, bean.rotation, bean.alpha);
                    scaleLayout.secondaryCount++;
                } else {
                    // A GIF entry is rebuilt only if StickerCache can resolve its key to an image
                    // URL; otherwise it is skipped and not counted.
                    String imageUrl = StickerCache.getInstance().getImageUrl(bean.gifUrl);
                    if (TextUtils.isEmpty(imageUrl)) {
                        continue;
                    }
                    // 恢复 GIF 类型贴纸
                    MoveableFrameLayout layout = (MoveableFrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_gif_image, scaleLayout, false);
                    layout.setClickable(false);
                    layout.setFocusable(false);
                    layout.setFocusableInTouchMode(false);
                    layout.gifUrl = bean.gifUrl;
                    layout.resourceKey = UUID.randomUUID().toString();
                    layout.index = bean.layerIndex;
                    // The placeholder is built from the application context, not from the context
                    // passed in.
                    layout.setGifContentWithFlag(cropLeft, cropTop, cropWidth, cropHeight, imageUrl, StickerCache.createDefaultBackground(NoxApplication.getInstance()), false);
                    scaleLayout.addLayer(layout, () -> {
                        if (null != gifCallback) {
                            gifCallback.onDelete();
                        }
                    });
                    layout.animateFitTo(bean.startX, bean.startY, bean.endX, bean.endY, bean.scaleX, bean.rotation, bean.alpha);
                    scaleLayout.primaryCount++;
                }
            }
        }
        // reset and clearBackground run once, after all layers have been added.
        scaleLayout.reset();
        scaleLayout.clearBackground();
    }

    /**
     * Restores the recorded layer's border and handles, forgets it, collapses the layout and shows
     * the sticker list again, which undoes onAlphaClick.
     */
    public void clearSelection() {
        if (null != selectedView) {
            selectedView.updateBorder();
            selectedView.showHandles();
        }
        selectedView = null;
        setSheetExpanded(false);
        scrollView.setVisibility(View.VISIBLE);
    }

    public ScaleRelativeLayout.OnLayerDeleteListener getAddCallback() {
        return addCallback;
    }

    /**
     * Asks scaleLayout to refresh its layers' alpha; without a layout it does nothing.
     */
    public void refreshLayout() {
        if (null != scaleLayout) {
            scaleLayout.refreshAlpha();
        }
    }

    /**
     * Only asks scaleLayout to save the alpha of the recorded layer; nothing is removed here, and
     * nothing happens if either one is missing.
     */
    public void removeSelectedView() {
        if (null != selectedView && null != scaleLayout) {
            scaleLayout.saveAlpha(selectedView);
        }
    }

    public void setAddCallback(ScaleRelativeLayout.OnLayerDeleteListener addCallback) {
        this.addCallback = addCallback;
    }

    /**
     * Must be called before onViewCreated, because initViews uses scaleLayout straight away. For
     * example, top 100 and height 800 store viewHeight 900, and StickerItemClickListener later
     * passes 900 − 100 = 800.
     */
    public void init(String selectedCode, ScaleRelativeLayout scaleLayout, int left, int top, int width, int height, ScaleRelativeLayout.OnAlphaClickListener alphaClickListener) {
        this.selectedCode = selectedCode;
        this.scaleLayout = scaleLayout;
        this.viewLeft = left;
        this.viewTop = top;
        this.viewWidth = width;
        // viewHeight holds the bottom edge (top + height), as in updateCropRect.
        this.viewHeight = top + height;
        this.alphaClickListener = alphaClickListener;
        // scaleLayout gets a callback that reports whether this fragment is visible at that
        // moment.
        scaleLayout.setOnParentHasAddListener(this::isVisible);
    }

    /**
     * 更新区域参数，并同步更新 ScaleRelativeLayout 上所有贴纸的位置。
     */
    public void updateCropRect(int left, int top, int width, int height, boolean animated) {
        this.viewLeft = left;
        this.viewTop = top;
        this.viewWidth = width;
        // The stored values use the same bottom-edge form as init, but the layers themselves are
        // laid out with the raw width and height.
        this.viewHeight = top + height;
        if (null != scaleLayout) {
            for (int i = scaleLayout.getChildCount() - 1; i >= 0; i--) {
                View child = scaleLayout.getChildAt(i);
                if (child instanceof MoveableFrameLayout) {
                    MoveableFrameLayout layout = (MoveableFrameLayout) child;
                    // Children with no imageView are not re-laid out.
                    if (null == layout.imageView) continue;
                    layout.layoutWithScale(left, top, width, height, animated);
                }
            }
        }
    }

    /**
     * 根据当前选中贴纸的透明度同步更新 SeekBar 进度。
     * 透明度范围 0.3~1.0 映射到进度百分比。
     */
    public void updateSeekBarForSelection(PointSeekBar2 seekBar) {
        // Expands the layout and copies the selected layer's alpha into the seek bar (alpha 1.0
        // gives 100). With no selection, or one without an imageView, it collapses instead.
        // scaleLayout must already be set.
        MoveableFrameLayout layout = scaleLayout.getCurrentSelectView();
        if (null != layout && null != layout.imageView) {
            setSheetExpanded(true);
            float percent = (layout.getMoveAlpha() - 0.3f) / (1 - 0.3f);
            seekBar.setCurrentProgress(Math.round(percent * 100));
        } else {
            setSheetExpanded(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching; all wiring happens in onViewCreated.
        return inflater.inflate(R.layout.layout_edit_fragment_chartlet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are wired after the base class has handled the view.
        initViews(view);
    }

}
