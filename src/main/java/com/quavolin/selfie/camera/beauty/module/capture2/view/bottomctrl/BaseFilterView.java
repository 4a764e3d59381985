/*
 * Runs the camera screen's filter picker: a horizontal list of filter items grouped under tabs,
 * plus an intensity seek bar and compare, reset, close and collapse buttons. Taps, next/previous
 * steps, path lookups and uuid loads all set filterPosition, currentFilter and intensity, then
 * most call applyFilter. applyFilter applies an item whose status is 1 at once; otherwise it
 * starts a download and applies the item on success only if its uuid is still currentUuid.
 * Subclasses supply the layout id, data, intensity rules and the real filter change through
 * onFilterApplied and setIntensity. Filter lists load off the main thread through LoadFiltersTask,
 * and release detaches the scroll listener, queued handler messages and the asset callback.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.base.db.DownloadRecordManager;
import com.quavolin.selfie.camera.beauty.base.listener.DownloadListener;
import com.quavolin.selfie.camera.beauty.base.listener.ThrottledClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.RewardShowListener;
import com.quavolin.selfie.camera.beauty.common.ad.RewardUnlockManager;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.asset.BaseAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.asset.FilterAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.event.HomeRewardEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.FilterIntensityCache;
import com.quavolin.selfie.camera.beauty.common.utils.RatioUtils;
import com.quavolin.selfie.camera.beauty.common.utils.StatisticsManager;
import com.quavolin.selfie.camera.beauty.common.utils.TipUtils;
import com.quavolin.selfie.camera.beauty.common.widget.NotifyTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.CapturePathUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.FilterAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.SelectCallback;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.SpaceItemDecoration;
import com.quavolin.selfie.camera.beauty.module.pay.manager.VipManager;
import com.quavolin.selfie.camera.beauty.module.utils.ActivityStateUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.common.av.util.AvFileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses must implement the abstract hooks below. getFilterViewId is already called while this
 * class's constructor runs.
 */
public abstract class BaseFilterView extends BaseBottomCtrlView {
    protected LinearLayout topContainer;
    protected LinearLayout bottomContainer;
    protected PointSeekBar2 intensitySeekBar;
    /**
     * The same list object is handed to FilterAdapter in initAdapter, so filterPosition, the
     * adapter selection and every lookup index into it. Status and progress fields changed on its
     * items show up after an adapter notify.
     */
    protected ArrayList<FilterSceneItem> filterItems = new ArrayList<>();
    protected FilterAdapter filterAdapter;
    /**
     * Holds the intensity that applyFilterWithProgress pushes through setIntensity. Item taps,
     * next/previous steps, path selection and the compare press each rewrite it before a filter is
     * applied.
     */
    @IntRange(from = 0, to = 100)
    int intensity;
    /**
     * Asked to show a rewarded ad before a locked item downloads. While it is null, onItemClick
     * skips that gate.
     */
    RewardShowListener rewardShowListener;
    StyleResponseBean.StyleBean initStyle;
    String initTakeEffect;
    /**
     * Set to the item listener itself when a tap is held back for an ad, so reapplyPending can
     * replay the tap. While it is non-null, a repeat tap on the same item is not treated as a seek
     * bar toggle.
     */
    FilterAdapter.OnFilterItemListener pendingCallback;
    /**
     * Until this is true, setSelectedPosAndShowIndicate only moves the adapter's selection and
     * leaves the seek bar alone.
     */
    boolean listReady;
    protected FrameLayout frameContainer;
    protected RecyclerView filterRecyclerView;
    protected ImageView compareButton;
    protected ImageView closeButton;
    private ImageView resetButton;
    private ImageView collapseButton;
    private TabLayout tabLayout;
    /** 专门跟踪当前选中的滤镜的下标 */
    protected int filterPosition = -1;

    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Index of the tab currently styled as selected. setSelectd returns early when asked for the
     * same index, so rebuildTabs resets this to -1 to force a full restyle.
     */
    private int selectedPos = -1;
    private CenterLayoutManager layoutManager;
    protected FilterSceneItem currentFilter = null;
    /**
     * Stays -1 until the first onCameraRatioChanged. It is passed to the adapter when the adapter
     * is built, and RatioUtils.isTwoScreenRatio on it picks the tab, cancel-text and icon colours.
     */
    private int cameraRatio = -1;

    /**
     * groupMap maps a tab index to that tab's items and gives the scroll offset of each tab's
     * first item. collectMap is what hasCollectedFilters counts.
     */
    FilterCollectManager collectMgr = new FilterCollectManager();

    public BaseFilterView(@NonNull Context context) {
        super(context);
        // getFilterViewId is called from inside this call, before any subclass field initialisers
        // have run, so its result cannot come from subclass instance fields.
        initView();
    }

    public BaseFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must run after initView has looked up filterRecyclerView, compareButton and
     * intensitySeekBar, because it wires listeners onto all three.
     */
    private void initAdapter() {
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter(getContext(), filterRecyclerView, filterItems, cameraRatio, new FilterAdapter.OnFilterItemListener() {
            @Override
            public boolean isCollected(FilterSceneItem item) {
                // Collected state is keyed by uuid, so two items with the same uuid show the same
                // state.
                return collectMgr != null && collectMgr.isCollected(item.getUuid());
            }

            @Override
            public void onCollect(FilterSceneItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", item.getUuid());
                StatisticsManager.getInstance().logEvent("click_add_collect_filter", bundle);
                if (collectMgr != null) {
                    collectMgr.addCollect(item);
                }
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onItemClick(FilterSceneItem item, int pos) {
                // Stale positions from the adapter are ignored, for example after the list has
                // shrunk.
                if (pos < 0 || pos >= filterItems.size()) {
                    return;
                }
                FilterSceneItem itemCurrent = filterItems.get(pos);
                // 只有在重复点击的状态下，需要显示或者隐藏调节条
                if (filterPosition == pos && null == pendingCallback) {
                    if (itemCurrent.isFilter() && itemCurrent.status == 1) {
                        // 显示或隐藏调节条
                        if (topContainer.getVisibility() == View.VISIBLE) {
                            topContainer.setVisibility(View.GONE);
                        } else {
                            topContainer.setVisibility(View.VISIBLE);
                        }
                        int progress = intensitySeekBar.getProgress();
                        intensitySeekBar.showProgressTip(progress);
                    } else {
                        topContainer.setVisibility(View.GONE);
                    }
                    // Only an item whose status is 0, the value a failed download resets it to,
                    // goes on from a repeat tap, so tapping again retries the download.
                    if (itemCurrent.status != 0) {
                        return;
                    }
                }

                // reapplyPending replays the tap while pendingCallback is still set, which skips
                // the toggle branch above. It is cleared here so later taps toggle normally.
                pendingCallback = null;
                // The previous index is kept for resolveIntensity, which receives both the new and
                // the old position.
                int prePostion = filterPosition;
                // filterPosition and currentFilter change before the ad gate. A tap held back for
                // an ad therefore leaves them on the locked item, which is exactly what
                // reapplyPending replays.
                filterPosition = pos;
                currentFilter = filterItems.get(pos);
                // The ad gate applies only to non-VIP users, only to items not yet downloaded
                // (status not 1), and only to items with isShowAd whose uuid is not already
                // unlocked. When it holds, the adapter selection is left unchanged and nothing is
                // applied.
                if (itemCurrent != null && !VipManager.getInstance(NoxApplication.getApp()).isVip()) {// 非会员才需要检测是否要看广告
                    if (itemCurrent.status != 1) {//未下载
                        if (rewardShowListener != null && itemCurrent.isShowAd() && !RewardUnlockManager.getInstance().isUnlocked(itemCurrent.getUuid())) {//判断是否显示广告
                            rewardShowListener.checkRewardAd(RewardCheckShowUIBean.TYPE_FILTER, itemCurrent.getUuid());
                            pendingCallback = this;
                            return;
                        }
                    }
                }
                filterAdapter.setSelected(filterPosition);

                // A result of -1 keeps the current intensity.
                int targetProgress = resolveIntensity(currentFilter, filterPosition, prePostion);
                if (targetProgress != -1) {
                    intensity = targetProgress;
                }
                updateCancelTextColor();

                filterRecyclerView.smoothScrollToPosition(pos);
                if (currentFilter != null) {
                    // Switches the tab bar to the tab holding the new item when it differs from
                    // the one already styled.
                    int index = tabIndexOf(currentFilter);
                    if (index != selectedPos) {
                        setSelectd(index);
                    }

                    // For an item with a uuid, the value from resolveIntensity is overwritten. It
                    // becomes the cached intensity (falling back to the current value) when
                    // canUseSavedIntensity is true, otherwise the item's default intensity.
                    if (currentFilter.uuid != null) {
                        if (canUseSavedIntensity()) {
                            intensity = FilterIntensityCache.getInstance().getIntensity(currentFilter.uuid, intensity);
                        } else {
                            intensity = currentFilter.getDefaultIntensity();
                        }
                    }
                } else {
                    // With no item the first tab is selected.
                    setSelectd(0);
                }

                //应用滤镜
                applyFilter(currentFilter, false);
            }

            @Override
            public void onUncollect(FilterSceneItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", item.getUuid());
                StatisticsManager.getInstance().logEvent("click_cancel_collect_filter", bundle);
                // The collection is removed first so that hasCollectedFilters below sees the
                // updated state.
                if (collectMgr != null) {
                    collectMgr.removeCollect(item);
                }
                //没有收藏的滤镜且列表已收起时，展开列表并回到第一个tab
                if (hasCollectedFilters() == false) {
                    if (filterAdapter.isHideFlag() == true) {
                        TabLayout.Tab tab = tabLayout.getTabAt(0);
                        showFilterList(tab);
                        tabLayout.smoothScrollTo(0, 0);
                    }
                }
            }

            @Override
            public void onShowPayGuide(boolean isPayGuideShow, FilterSceneItem item, int pos) {
                BaseFilterView.this.showPayGuide(isPayGuideShow);
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
        // Holding the button shows the image with no filter, and releasing or cancelling reapplies
        // currentFilter. Both calls pass true, so updateBottomContainerVisibility treats them as a
        // comparison and no progress tip is shown.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    compareButton.setBackgroundResource(R.drawable.bg_compare_button);
                    //设置为原图
                    intensity = intensitySeekBar.getProgress();
                    applyFilter(null, true);

                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    //恢复原来的滤镜
                    applyFilter(currentFilter, true);
                    compareButton.setBackground(null);
                }

                // Returning true consumes the whole gesture, which is what lets ACTION_UP and
                // ACTION_CANCEL reach this listener.
                return true;
            }
        });
        // Matches the 0–100 range of intensity and the divide-by-100 used for the seek bar's fixed
        // mark.
        intensitySeekBar.setMax(100);
    }

    private void initListeners() {
        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                onCloseClicked();
            }
        });
        // Only user drags are forwarded to setIntensity. The programmatic setCurrentProgress calls
        // elsewhere in this class therefore do not loop back into setIntensity.
        intensitySeekBar.setObserver(new PointSeekBar2.SeekBarObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setIntensity(progress);
                    intensitySeekBar.setCurrentProgress(progress);

                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without attaching and added with addView after the adapter and
        // listeners are wired.
        View view = inflater.inflate(getFilterViewId(), this, false);
        tabLayout = view.findViewById(R.id.tabFilter);
        intensitySeekBar = view.findViewById(R.id.sb_intensity);
        filterRecyclerView = view.findViewById(R.id.rcv_filter);
        // With no item animator, the frequent notifyDataSetChanged calls during downloads redraw
        // items without change animations.
        filterRecyclerView.setItemAnimator(null);
        bottomContainer = view.findViewById(R.id.ll_bottom_container);
        frameContainer = view.findViewById(R.id.frameContainer);
        closeButton = view.findViewById(R.id.btn_close);
        topContainer = view.findViewById(R.id.ll_top_container);
        compareButton = view.findViewById(R.id.btn_compare);
        // initAdapter and initListeners must follow the findViewById calls above, because they use
        // those fields.
        initAdapter();
        initListeners();

        addView(view);

        resetButton = view.findViewById(R.id.btn_reset);
        // dimResetButton acts only when canUseSavedIntensity is true, and that abstract method is
        // already called here during construction.
        dimResetButton();
        resetButton.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View view) {
                // Reset clears the selection, applies no filter and dims the button again until
                // enableResetButton is called.
                filterPosition = -1;
                currentFilter = null;
                applyFilter(currentFilter, false);
                updateCancelTextColor();
                filterAdapter.setSelectPosAndNotify(filterPosition);
                dimResetButton();
            }
        });

        collapseButton = view.findViewById(R.id.tab_text);
        collapseButton.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View view) {
                // Collapsing is skipped when the list is already collapsed. With no collected
                // filters, only a tip is shown and the collapsed statistic is recorded as false.
                if (filterAdapter.isHideFlag() == true) {
                    return;
                }
                if (hasCollectedFilters() == false) {
                    StatisticsManager.getInstance().setFilterCollapsed(false);
                    TipUtils.show(tabLayout, getResources().getString(R.string.filter_tips_collected_none_to_collapse));
                } else {
                    if (collectMgr != null) {
                        collapseButton.setImageResource(R.drawable.ic_filter_down);
                        filterAdapter.setHideFlag(true);
                        // Every SpaceItemDecoration on the list gets the same hide flag, so item
                        // spacing matches the items the adapter hides.
                        for (int i = 0; i < filterRecyclerView.getItemDecorationCount(); i++) {
                            RecyclerView.ItemDecoration decoration = filterRecyclerView.getItemDecorationAt(i);
                            if (decoration instanceof SpaceItemDecoration) {
                                SpaceItemDecoration spaceItemDecoration = (SpaceItemDecoration) decoration;
                                spaceItemDecoration.setHideFlag(true);
                            }
                        }

                        filterAdapter.notifyDataSetChanged();
                        // getSelectedTabPosition returns -1 when no tab is selected, and then no
                        // tab is restyled.
                        int index = tabLayout.getSelectedTabPosition();
                        if (index != -1) {
                            TabLayout.Tab tab = tabLayout.getTabAt(index);
                            if (tab != null) {
                                NotifyTextView textView = (NotifyTextView) tab.getCustomView().findViewById(R.id.tab_text);
                                unselectTabStyle(textView);
                            }
                        }
                        StatisticsManager.getInstance().setFilterCollapsed(true);
                    }
                }
            }
        });
    }

    /**
     * Selected tabs use 15dp bold white text, one dp larger than unselected tabs.
     */
    private void selectTabStyle(TextView textView) {
        textView.setSelected(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    private void unselectTabStyle(TextView textView) {
        textView.setSelected(false);
        textView.setTypeface(null, Typeface.NORMAL);
        // The unselected colour depends on whether the current camera ratio is a two-screen ratio.
        if (RatioUtils.isTwoScreenRatio(cameraRatio)) {
            textView.setTextColor(getResources().getColor(R.color.color_8680CF));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_b3b3b3));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    /**
     * Always asks the subclass to update intensity. Download callbacks and the fallback in
     * nextFilter/previousFilter use this path.
     */
    private void applyFilterItem(FilterSceneItem item, boolean bitmap) {
        applyFilterWithProgress(item, bitmap, true);
    }

    private void applyFilterWithProgress(FilterSceneItem item, boolean bitmap, boolean needUpdateIntensity) {
        // Order matters: seek bar visibility first, then the subclass applies the item. A null
        // item stops after onFilterApplied, so the subclass still learns that the filter was
        // cleared.
        updateBottomContainerVisibility(item, bitmap);

        onFilterApplied(item, needUpdateIntensity);
        if (item == null) {
            return; // 没有滤镜时不设置进度条
        }
        //处理一下进度条
        setIntensity(intensity);
        int progress = intensity;
        // The item's default intensity becomes the seek bar's fixed mark as a fraction. For
        // example, a default of 80 puts the mark at 0.8 of the bar.
        float fixProgress = item.getDefaultIntensity() / 100f;

        intensitySeekBar.setFixProgress(fixProgress);
        intensitySeekBar.setCurrentProgress(progress);

        // During a comparison (bitmap true) the progress tip stays hidden.
        if (!bitmap) {
            intensitySeekBar.showProgressTip(progress);
        }
    }

    /**
     * Moves the seek bar only. It never calls onFilterApplied or setIntensity, so the filter shown
     * on the camera does not change here.
     */
    private void applyFilterAtProgress(FilterSceneItem item, int progress) {
        updateBottomContainerVisibility(item, false);

        if (item == null) {
            return; // 没有滤镜时不设置进度条
        }
        //处理一下进度条
        float fixProgress = item.getDefaultIntensity() / 100f;

        intensitySeekBar.setFixProgress(fixProgress);
        intensitySeekBar.setCurrentProgress(progress);
    }

    private void showFilterList(TabLayout.Tab tab) {
        // The collapse icon differs between two-screen ratios and the rest.
        if (RatioUtils.isTwoScreenRatio(cameraRatio)) {
            collapseButton.setImageResource(R.drawable.ic_filter_tab_down_selector);
        } else {
            collapseButton.setImageResource(R.drawable.ic_compression_24px);
        }

        // Un-hides the adapter items and every SpaceItemDecoration, then refreshes the whole list.
        filterAdapter.setHideFlag(false);
        for (int i = 0; i < filterRecyclerView.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration decoration = filterRecyclerView.getItemDecorationAt(i);
            if (decoration instanceof SpaceItemDecoration) {
                SpaceItemDecoration spaceItemDecoration = (SpaceItemDecoration) decoration;
                spaceItemDecoration.setHideFlag(false);
            }
        }

        filterAdapter.notifyDataSetChanged();
        //选中当前的tab
        if (tab != null) {
            View v = tab.getCustomView();
            if (v != null) {
                NotifyTextView textView = (NotifyTextView) v.findViewById(R.id.tab_text);
                selectTabStyle(textView);
            }
        }
    }

    /**
     * Restyles all tabs for the selected index pos and scrolls the tab bar toward it. A tab with
     * no custom view gets one here, with its own click handler, so tabs created by rebuildTabs are
     * completed by its setSelectd(0) call.
     */
    private void setSelectd(int pos) {
        if (tabLayout == null) {
            return;
        }
        if (selectedPos == pos) {
            return;
        }
        selectedPos = pos;
        int itemWidth = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.layout_filter_tab_view);
                final TabLayout.Tab finalTab = tab;
                tab.getCustomView().setOnClickListener(v -> {
                    // A tap is ignored when collectMgr has no groups or the tab's index has no
                    // group.
                    if (collectMgr == null || collectMgr.groupMap.size() == 0 || finalTab.getPosition() >= collectMgr.groupMap.size()) {
                        return;
                    }
                    //需要展开
                    if (filterAdapter.isHideFlag() == true) {
                        showFilterList(finalTab);
                    }
                    // The target item is the total size of all groups before the tapped tab. With
                    // groups of 5 and 8 items, tapping tab 2 scrolls item 13 to the start.
                    int offset = 0;
                    for (int index = 0; index < finalTab.getPosition(); index++) {
                        ArrayList<FilterSceneItem> filterSceneItems = collectMgr.groupMap.get(index);
                        if (filterSceneItems != null) {
                            offset += filterSceneItems.size();
                        }
                    }

                    int position = offset;
                    layoutManager.scrollToPositionWithOffset(position, 0);
                });
            }

            NotifyTextView textView = (NotifyTextView) tab.getCustomView().findViewById(R.id.tab_text);
            // Tabs beyond the end of tabNames keep their previous text.
            try {
                if (i < tabNames.size()) {
                    textView.setText(tabNames.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The selected style is shown only while the list is expanded, so a collapsed list
            // shows every tab unselected.
            if (i == pos && filterAdapter.isHideFlag() == false) {
                selectTabStyle(textView);

            } else {
                unselectTabStyle(textView);
            }

            // The scroll target adds the measured widths of tabs 1 to pos-1, leaving out tab 0.
            // With pos 3 and tab widths 60 and 70 for tabs 1 and 2, the tab bar scrolls to x=130.
            // Widths read 0 before the tabs have been measured.
            if (i < pos) {
                if (i > 0 && tab != null && tab.getCustomView() != null) {
                    itemWidth += tab.getCustomView().getMeasuredWidth();
                }
            }

        }

        //滑动tab列表，使选中的tab可见
        tabLayout.smoothScrollTo(itemWidth, 0);
    }

    /**
     * Marks the last item of each tab group by setting isSeparate to true when the tab index
     * changes. For tab indices 0,0,1,1,2, items 1 and 3 are marked. If the first item is not in
     * tab 0, the loop starts as if the group were 1. Apart from that first item, flags are only
     * ever set to true here.
     */
    final void markSeparators(ArrayList<FilterSceneItem> items) {
        try {
            int preGroupIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                FilterSceneItem item = items.get(i);
                if (i == 0 && item.getTabIndex() != 0) {
                    preGroupIndex = 1;
                    item.isSeparate = false;
                } else {
                    if (preGroupIndex != item.getTabIndex()) {
                        items.get(i - 1).isSeparate = true;
                        preGroupIndex = item.getTabIndex();
                    }
                }
            }
        } catch (Exception e) {
            String errInfo = " exception = " + e.toString();
        }

    }

    /**
     * A null item maps to tab 0.
     */
    private int tabIndexOf(FilterSceneItem item) {
        if (item == null) {
            return 0;
        }
        return item.getTabIndex();
    }

    /**
     * Needs group 0 to exist and collectMap to hold more than one entry. A collectMap with exactly
     * one entry counts as no collections.
     */
    private boolean hasCollectedFilters() {
        if (collectMgr == null || collectMgr.groupMap == null || collectMgr.groupMap.get(0) == null) {
            return false;
        }
        if (collectMgr.collectMap == null || collectMgr.collectMap.size() <= 1) {
            return  false;
        } else {
            return  true;
        }
    }

    /**
     * Derives a case from the inputs: a null item while comparing gives 12 (seek bar shown), a
     * null item otherwise gives 11 (hidden), and any item gives 13 (shown unless the item is not a
     * filter). Visibility is set only when it changes.
     */
    final void updateBottomContainerVisibility(FilterSceneItem currentFilter, boolean isComparing) {
        int showSeekBarWay = 0;

        if (currentFilter == null) {
            showSeekBarWay = isComparing ? 12 : 11;
        } else {
            showSeekBarWay = 13;
        }
        switch (showSeekBarWay) {
            case 13:
            case 12: {
                if (currentFilter != null && currentFilter.isFilter() == false) {
                    if (topContainer.getVisibility() != View.GONE) {
                        topContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (topContainer.getVisibility() != View.VISIBLE) {
                        topContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 11: {
                if (topContainer.getVisibility() != View.GONE) {
                    topContainer.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Creates one empty tab per name. selectedPos is cleared first so that setSelectd(0) does not
     * return early and can install the custom views and text.
     */
    final void rebuildTabs() {
        tabLayout.removeAllTabs();
        selectedPos = -1;

        for (int i = 0; i < tabNames.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        setSelectd(0);
    }

    /**
     * tabNames sets the tab count, so this must run before rebuildTabs for the new names to show.
     */
    final void loadTabNames() {
        tabNames.clear();
        if (collectMgr != null) {
            ArrayList<String> names = collectMgr.getTabNames();
            tabNames.addAll(names);
        }
    }

    protected void reloadFilters(final boolean needSearchShowFilter) {
        loadFilters(needSearchShowFilter, null);
    }

    final void loadFilters(boolean selectShowFilter, HashMap<Integer, ArrayList<FilterSceneItem>> data) {
        // The work runs on a ThreadUtils IO thread. data and the selection flag are passed to
        // LoadFiltersTask, and NetFilterLoadCallback calls back in here with network data.
        ThreadUtils.executeByIo(new LoadFiltersTask(this, data, selectShowFilter));
    }

    //宿主Activity已销毁或正在结束
    public boolean isActivityInvalid() {
        // Returns false for any context that is not an Activity.
        return getContext() instanceof Activity && ActivityStateUtils.isInvalid((Activity) getContext());
    }

    /**
     * 滤镜轮播逻辑--选择下一个滤镜
     */
    public FilterSceneItem nextFilter() {
        if (filterItems.size() == 0) {
            return null;
        }

        filterPosition++;
        if (filterPosition >= filterItems.size()) {
            filterPosition = 0;
            filterRecyclerView.scrollToPosition(0);
        } else {
            filterRecyclerView.smoothScrollToPosition(filterPosition);
        }

        updateCancelTextColor();
        currentFilter = filterItems.get(filterPosition);
        // The adapter is only told about the new selection while this view is visible.
        if (getVisibility() == VISIBLE) {
            filterAdapter.setSelectPosAndNotify(filterPosition);
        }

        intensity = currentFilter.getDefaultIntensity();
        if (currentFilter != null && currentFilter.uuid != null) {
            intensity = FilterIntensityCache.getInstance().getIntensity(currentFilter.uuid, intensity);
        }

        boolean isLoadingFilter = applyFilter(currentFilter, false);
        if (isLoadingFilter) {
            // currentUuid moves to the fallback item, so a download callback for the item skipped
            // above no longer matches and will not apply over it.
            currentFilter = findNextFilter();
            if (currentFilter != null) {
                currentUuid = currentFilter.getUuid();
                applyFilterItem(currentFilter, false);
            }
        }

        return currentFilter;
    }

    /**
     * 查找下一个滤镜，确保文件存在
     */
    private FilterSceneItem findNextFilter() {
        // Visits every other item once in wraparound order, starting after filterPosition. It
        // stops on the first item whose file exists, passes FileUtils.isDir and has a length above 0. On
        // success filterPosition points at the result; when null is returned it ends back at the
        // start.
        int startIndex = filterPosition++;
        FilterSceneItem filterSceneItem = null;
        while (startIndex != filterPosition) {
            if (filterPosition >= filterItems.size()) {
                filterPosition = 0;
            }
            filterSceneItem = filterItems.get(filterPosition);

            File file = new File(filterSceneItem.getPath());
            if (file.exists() && FileUtils.isDir(file)) {
                long length = RatioUtils.getLength(file);
                if (length > 0) {
                    return filterSceneItem;
                }
            }
            filterPosition = (filterPosition + 1) % filterItems.size();
        }

        return null;
    }

    /**
     * 查找上一个滤镜，确保文件存在
     */
    private FilterSceneItem findPrevFilter() {
        // Mirrors findNextFilter going backwards with wraparound. With 5 items starting at
        // position 1, it checks 0, 4, 3, 2 and stops when it is back at 1. On failure
        // filterPosition ends at the start index and null is returned.
        int startIndex = filterPosition--;
        FilterSceneItem filterSceneItem = null;
        while (startIndex != filterPosition) {
            if (filterPosition < 0) {
                filterPosition = filterItems.size() - 1;
            }
            filterSceneItem = filterItems.get(filterPosition);

            File file = new File(filterSceneItem.getPath());
            if (file.exists() && FileUtils.isDir(file)) {
                long length = RatioUtils.getLength(file);
                if (length > 0) {
                    return filterSceneItem;
                }
            }
            // Adding the size keeps the remainder non-negative, so position 0 steps to size-1.
            filterPosition = (filterPosition - 1 + filterItems.size()) % filterItems.size();
        }

        return null;
    }

    /**
     * 滤镜轮播逻辑--选择上一个滤镜
     */
    public FilterSceneItem previousFilter() {
        if (filterItems.size() == 0) {
            return null;
        }
        filterPosition--;
        if (filterPosition < 0) {
            filterPosition = filterItems.size() - 1;
            filterRecyclerView.scrollToPosition(filterPosition);
        } else {
            filterRecyclerView.smoothScrollToPosition(filterPosition);
        }

        updateCancelTextColor();
        currentFilter = filterItems.get(filterPosition);
        if (getVisibility() == VISIBLE) {
            filterAdapter.setSelectPosAndNotify(filterPosition);
        }

        intensity = currentFilter.getDefaultIntensity();
        if (currentFilter != null && currentFilter.uuid != null) {
            intensity = FilterIntensityCache.getInstance().getIntensity(currentFilter.uuid, intensity);
        }

        boolean isLoadingFilter = applyFilter(currentFilter, false);
        if (isLoadingFilter) {
            currentFilter = findPrevFilter();
            if (currentFilter != null) {
                currentUuid = currentFilter.getUuid();
                applyFilterItem(currentFilter, false);
            }
        }

        return currentFilter;
    }

    //将uuid的滤镜加载
    public void loadFilterByUuid(String uuid, SelectCallback callBack) {
        // Selection by uuid runs on an IO thread through SelectFilterTask. reapplyPending calls
        // this with a null callback.
        ThreadUtils.executeByIo(new SelectFilterTask(this, uuid, callBack));
    }

    /**
     * Marks filterPosition in the adapter and puts it at the list's start edge. With -1 the value
     * is passed through unchanged.
     */
    public void scrollToSelected() {
        if (filterAdapter != null) {
            filterAdapter.setSelectPos(filterPosition);
            layoutManager.scrollToPositionWithOffset(filterPosition, 0);
            filterAdapter.notifyDataSetChanged();
        }
    }

    public void release() {
        // Undoes this view's listeners and timed work: the scroll listener, both handler message
        // codes and the asset callback.
        if (filterRecyclerView != null) {
            filterRecyclerView.removeOnScrollListener(scrollListener);
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(111);
            uiHandler.removeMessages(112);
        }
        FilterAssetMgr.getInstance().removeOnFilterAssetCallBack(assetCallback);
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * view. Message 111 refreshes the whole adapter, and message 112 scrolls the tab bar back to
     * its start.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 111: {
                    if (filterAdapter != null) {
                        filterAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                case 112: {
                    if (tabLayout != null) {
                        tabLayout.scrollTo(0, 0);
                    }
                }
                break;
            }

            return true;
        }
    });

    /**
     * Clears the selection, optionally applies no filter at once, and always hides the seek bar
     * area.
     */
    public void resetSelection(boolean needApplyFilterNow) {
        filterPosition = -1;
        currentFilter = null;
        if (needApplyFilterNow) {
            applyFilter(currentFilter, false);
        }
        updateCancelTextColor();
        filterAdapter.setSelectPosAndNotify(filterPosition);

        topContainer.setVisibility(View.GONE);
    }

    //应用滤镜
    protected boolean applyFilter(FilterSceneItem item, boolean setBitmapNow) {
        // Always asks the subclass to update intensity, unlike applyFilterInternal, which lets the
        // caller choose.
        return applyFilterInternal(item, setBitmapNow, true);
    }

    /**
     * Returns false when the item was applied at once or cleared, and true when it was not
     * downloaded (status not 1) at call time. That includes the ad-locked case, where nothing is
     * started, and the local-folder case, where it is applied straight away. currentUuid is set
     * before any download so that callbacks can tell whether the user has moved on.
     */
    protected boolean applyFilterInternal(FilterSceneItem item, final boolean setBitmapNow, final boolean needUpdateIntensity) {
        // A null item, or one without a path, clears the filter through the progress path.
        if (item == null || TextUtils.isEmpty(item.getPath())) {
            applyFilterWithProgress(item, setBitmapNow, needUpdateIntensity);
            return false;
        }

        currentUuid = item.getUuid();
        boolean isLoadingFilter = true;
        if (item.status == 1) {
            isLoadingFilter = false;
        }

        if (isLoadingFilter) {
            if (VipManager.getInstance(NoxApplication.getApp()).isVip() == false) {// 非会员才需要检测是否要看广告
                // A locked item that still needs an ad returns here with no download and no status
                // change.
                if (item.isShowAd() && !RewardUnlockManager.getInstance().isUnlocked(item.getUuid())) {//判断是否显示广告

                    return isLoadingFilter;
                }
            }
            topContainer.setVisibility(View.GONE);
            // Status 2 marks the item as downloading for the adapter, which is refreshed right
            // after.
            item.status = 2;

            notifyAdapterChanged();
            final FilterSceneItem finalItem = item;
            if (item.isFilter) {
                FilterDownloader.getInstance().download(item, new DownloadListener() {
                    @Override
                    public void onSuccess() {
                        // The item is marked ready before the Activity check, so it stays ready
                        // even if the screen has closed.
                        finalItem.status = 1;

                        // Casting assumes the view sits in an Activity.
                        Activity activity = ((Activity) getContext());
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        File locFile = new File(finalItem.getPath());
                        if (locFile.exists() && FileUtils.isDir(locFile) && RatioUtils.getLength(locFile) > 0) {
                            // Applies the item only if it is still the last one requested. A
                            // finished download for an item the user has since left is not
                            // applied.
                            if (finalItem.getUuid().equals(currentUuid)) {
                                applyFilterItem(finalItem, setBitmapNow);
                            }
                        }

                        // Records the downloaded uuid and version.
                        DownloadRecordManager.getInstance().save(new FilterNetDownloadDetail(finalItem.getUuid(), finalItem.getVersion(), "", ""));

                        finalItem.circularProgress = 100;
                        notifyAdapterChanged();

                        // A one-time unlock is used up once its download completes, and a
                        // HomeRewardEvent is posted for that uuid.
                        if (RewardUnlockManager.getInstance().isUnlocked(finalItem.getUuid())) {
                            EventBus.getDefault().post(new HomeRewardEvent(finalItem.getUuid()));
                            RewardUnlockManager.getInstance().consume(finalItem.getUuid());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // Failure puts status back to 0, and a later tap on the item takes the
                        // retry path in onItemClick.
                        finalItem.status = 0;
                        finalItem.circularProgress = 0;
                        finalItem.animProgress = 0;
                        finalItem.startAnimFlag = true;
                        finalItem.endAnimFlag = false;
                        notifyAdapterChanged();
                    }

                    @Override
                    public void onProgress(int progress) {
                        finalItem.circularProgress = progress;
                        // Progress is stored on every call but repainted only while endAnimFlag is
                        // set. Other values show on the next refresh.
                        if (finalItem.endAnimFlag) {                //正在播放动画的时候
                            notifyAdapterChanged();
                        }
                    }
                });
            } else {
                // Items that are not isFilter live in a folder named by their uuid under
                // AvFileUtils.getFilterDir. A non-empty folder is used at once with no download.
                File folder = new File(AvFileUtils.getFilterDir(), item.getUuid());
                if (folder.exists() && FileUtils.isDir(folder) && RatioUtils.getLength(folder) > 0) {
                    item.status = 1;
                    applyFilterItem(item, setBitmapNow);
                    notifyAdapterChanged();
                } else {
                    File sourceFile = CapturePathUtils.getFilterFile(item.getUuid());
                    File parent = sourceFile.getParentFile();
                    // Downloads from the item's URL into the item's filter file and that file's
                    // parent directory. Success is then judged by the same uuid folder checked
                    // above.
                    ZipDownloader.getInstance().download(sourceFile, parent, item.getDownloadUrl(), new DownloadListener() {
                        @Override
                        public void onSuccess() {
                            finalItem.status = 1;

                            Activity activity = ((Activity) getContext());
                            if (activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            if (folder.exists() && FileUtils.isDir(folder) && RatioUtils.getLength(folder) > 0) {
                                if (finalItem.getUuid().equals(currentUuid)) {
                                    //应用滤镜
                                    applyFilterItem(finalItem, setBitmapNow);
                                }
                            }

                            finalItem.circularProgress = 100;
                            notifyAdapterChanged();

                            if (RewardUnlockManager.getInstance().isUnlocked(finalItem.getUuid())) {
                                EventBus.getDefault().post(new HomeRewardEvent(finalItem.getUuid()));
                                RewardUnlockManager.getInstance().consume(finalItem.getUuid());
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            finalItem.status = 0;
                            finalItem.circularProgress = 0;
                            finalItem.animProgress = 0;
                            finalItem.startAnimFlag = true;
                            finalItem.endAnimFlag = false;
                            notifyAdapterChanged();
                        }

                        @Override
                        public void onProgress(int progress) {
                            finalItem.circularProgress = progress;
                            if (finalItem.endAnimFlag) {                //正在播放动画的时候
                                notifyAdapterChanged();
                            }
                        }
                    });
                }
            }
        } else {
            applyFilterItem(item, setBitmapNow);
        }
        return isLoadingFilter;
    }


    /**
     * 选中指定位置的滤镜并应用
     */
    public FilterSceneItem selectFilterAt(int filterPosition) {
        if (filterItems.size() == 0) {
            return null;
        }

        if (filterPosition < 0) {
            filterPosition = 0;
        }
        this.filterPosition = filterPosition;
        if (this.filterPosition >= filterItems.size()) {
            this.filterPosition = 0;
            filterRecyclerView.scrollToPosition(0);
        } else {
            filterRecyclerView.smoothScrollToPosition(this.filterPosition);
        }

        updateCancelTextColor();
        currentFilter = filterItems.get(this.filterPosition);
        if (getVisibility() == VISIBLE) {
            filterAdapter.setSelectPosAndNotify(this.filterPosition);
        }

        applyFilter(currentFilter, false);

        return currentFilter;
    }


    /**
     * Shows the progress tip again when a filter is selected and the seek bar is visible. The
     * first attach also queues message 112 after 200 ms to reset the tab bar's scroll.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (intensitySeekBar != null) {
            if (filterPosition != -1 && intensitySeekBar.getVisibility() == View.VISIBLE) {
                int curProgress = intensitySeekBar.getProgress();
                intensitySeekBar.showProgressTip(curProgress);
            }
        }

        if (firstAttach) {
            uiHandler.sendEmptyMessageDelayed(112, 200);
            firstAttach = false;
        }
    }

    protected void onListReady() {

    }

    /**
     * Returns null when nothing is selected or filterPosition is outside the current list.
     */
    public String getCurFilterId() {
        if (filterPosition != -1) {
            if (filterItems != null) {
                if (filterItems.size() > 0) {
                    if (filterItems.size() > filterPosition) {
                        FilterSceneItem item = filterItems.get(filterPosition);
                        if (item != null) {
                            return item.getUuid();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取当前选中的滤镜
     */
    public FilterSceneItem getCurFilterItem() {
        if (filterPosition != -1 && filterItems != null && filterItems.size() > 0 && filterItems.size() > filterPosition) {
            FilterSceneItem item = filterItems.get(filterPosition);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取当前滤镜的进度
     */
    @IntRange(from = 0, to = 100)
    public int getCurProgress() {
        // Returns 0 if the seek bar was never found.
        if (intensitySeekBar == null) {
            return 0;
        }
        return intensitySeekBar.getProgress();
    }

    public RewardShowListener getRewardShowListener() {
        return rewardShowListener;
    }

    public void setRewardShowListener(RewardShowListener rewardShowListener) {
        this.rewardShowListener = rewardShowListener;
    }

    @Override
    protected ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    @Override
    public ViewGroup getTopContainer() {
        return topContainer;
    }

    /**
     * 处理相机切换的情况，相机比例等
     */
    @Override
    public void onCameraRatioChanged(int ratio, int screenHeight) {
        if (cameraRatio == ratio) {
            return;
        }
        cameraRatio = ratio;
        if (filterAdapter == null) {
            return;
        }
        super.onCameraRatioChanged(ratio, screenHeight);
        intensitySeekBar.setTextColorType(8);
        boolean isTwoScreenRatio = RatioUtils.isTwoScreenRatio(cameraRatio);

        if (isTwoScreenRatio) {
            filterAdapter.setCancelImageResource(R.drawable.pip_icon_cancel_filter);
            updateCancelTextColor();

            bottomContainer.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.color_282B38)));
            rebuildTabs();
            filterAdapter.setCameraRatio(cameraRatio);
            filterAdapter.notifyDataSetChanged();

            closeButton.setImageResource(R.drawable.ic_close_white);
            resetButton.setImageResource(R.drawable.ic_reset);
        } else {
            bottomContainer.setBackground(new ColorDrawable(Color.WHITE));
            filterAdapter.setCancelImageResource(R.drawable.icon_cancel_filter);
            updateCancelTextColor();

            rebuildTabs();
            filterAdapter.setCameraRatio(cameraRatio);
            filterAdapter.notifyDataSetChanged();

            closeButton.setImageResource(R.drawable.ic_close_black);
            resetButton.setImageResource(R.drawable.ic_resave_black);
        }

        // The collapse icon reflects the current hide state after the restyle.
        if (filterAdapter.isHideFlag() == true) {
            collapseButton.setImageResource(R.drawable.ic_filter_down);
        } else {
            if (isTwoScreenRatio) {
                collapseButton.setImageResource(R.drawable.ic_filter_tab_down_selector);
            } else {
                collapseButton.setImageResource(R.drawable.ic_compression_24px);
            }
        }
    }

    /**
     * 获取滤镜列表内容
     */
    public abstract HashMap<Integer, ArrayList<FilterSceneItem>> getData();

    /**
     * 显示的滤镜下标
     */
    public abstract int getShowFilterIndex();

    /**
     * onItemClick treats a result of -1 as keeping the current intensity.
     * setSelectedPosAndShowIndicate passes the result straight to the seek bar.
     */
    @IntRange(from = 0, to = 100)
     public abstract int resolveIntensity(FilterSceneItem item, int posInCallback, int prevPosition);

    public abstract void setIntensity(@IntRange(from = 0, to = 100) int intensity);

    /**
     * 关闭按钮点击
     */
    public abstract void onCloseClicked();

    /**
     * Called with a null item when the filter is cleared. The second argument receives
     * applyFilterInternal's needUpdateIntensity flag.
     */
    public abstract void onFilterApplied(FilterSceneItem currentFilter, boolean actionUp);

    /**
     * RecyclerView throws if notified while it is computing a layout, so in that case the refresh
     * is posted to run later.
     */
    public void notifyAdapterChanged() {
        if (filterRecyclerView != null) {
            if (filterRecyclerView.isComputingLayout() == false) {
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            } else {
                filterRecyclerView.post(() -> {
                    if (filterAdapter != null) {
                        filterAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it clears the selection, refreshes the
     * list, scrolls to the start and applies no filter.
     */
    public void clearSelection() {
        if (filterPosition == -1) {
            return;
        }
        filterPosition = -1;
        currentFilter = null;
        filterAdapter.notifyDataSetChanged();
        filterRecyclerView.scrollToPosition(0);
        applyFilter(currentFilter, false);
    }

    /**
     * Keeps the tab bar in step with the list. If the selected item is fully visible, its tab is
     * chosen. Otherwise the first fully visible item is used, or the last one when the list end is
     * fully visible. For 20 items with 14–19 fully visible, item 19's tab is chosen. Out-of-range
     * indexes, such as -1 when no item is fully visible, end in the empty catch.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isAttachedToWindow() == false) {
                return;
            }
            try {
                int firstPositon = layoutManager.findFirstCompletelyVisibleItemPosition();
                int endPositon = layoutManager.findLastCompletelyVisibleItemPosition();
                if (filterPosition >= firstPositon && filterPosition <= endPositon) {
                    int index = tabIndexOf(filterItems.get(filterPosition));
                    if (index == selectedPos) {
                        return;
                    }
                    setSelectd(index);
                } else {
                    //其他情况的处理，位置优先处理上
                    int size = filterItems.size();
                    // If the first fully visible index is at or past the list size, the last fully
                    // visible index is used.
                    int finalPos = firstPositon >= size ? endPositon : firstPositon;
                    //主要是处理最后一个完全显示的情况
                    if (firstPositon != 0 && endPositon == size - 1) {
                        finalPos = endPositon;
                    }
                    int index = tabIndexOf(filterItems.get(finalPos));
                    if (index == selectedPos) {
                        return;
                    }
                    setSelectd(index);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Moves the indicator and seek bar to pos without applying a filter. Before listReady is true,
     * only the adapter selection changes.
     */
    public void setSelectedPosAndShowIndicate(int pos) {
        int preposition = filterPosition;
        filterPosition = pos;

        updateCancelTextColor();

        if (filterAdapter != null) {
            filterAdapter.setSelectPosAndNotify(pos);
        }

        if (listReady == false) {
            return;
        }

        if (filterPosition != -1) {
            if (filterItems.size() > filterPosition) {
                FilterSceneItem curFilterItem = filterItems.get(filterPosition);
                currentFilter = curFilterItem;
                int targetProgress = resolveIntensity(currentFilter, filterPosition, preposition);

                float fixProgress = currentFilter.getDefaultIntensity() / 100f;

                intensitySeekBar.setFixProgress(fixProgress);
                intensitySeekBar.setCurrentProgress(targetProgress);
                //处理一下进度条显示逻辑，不应用滤镜
                intensitySeekBar.showProgressTip(targetProgress);

                updateBottomContainerVisibility(curFilterItem, false);
            }
        }
    }

    /**
     * Besides the cancel-text colour, a -1 position also clears currentFilter.
     */
    protected void updateCancelTextColor() {
        if (filterPosition == -1) {
            currentFilter = null;
            filterAdapter.setCancelTextColor(ContextCompat.getColor(getContext(), R.color.white_70));
        } else {
            if (RatioUtils.isTwoScreenRatio(cameraRatio)) {
                filterAdapter.setCancelTextColor(ContextCompat.getColor(getContext(), R.color.color_8680CF));
            } else {
                filterAdapter.setCancelTextColor(ContextCompat.getColor(getContext(), R.color.color_b3b3b3));
            }
        }
    }

    /**
     * 按滤镜文件名选中滤镜，并设置进度条
     */
    public void selectFilterByPath(String filterPath, int intensity, boolean isNeedAnim) {
        if (TextUtils.isEmpty(filterPath)) {
            filterPosition = -1;
            currentFilter = null;
            applyFilterInternal(currentFilter, false, isNeedAnim);

            updateCancelTextColor();

            filterAdapter.setSelectPosAndNotify(filterPosition);

            dimResetButton();
            return;
        }

        for (int i = 0; i < filterItems.size(); i++) {
            FilterSceneItem tmpItem = filterItems.get(i);
            if (tmpItem != null && !TextUtils.isEmpty(tmpItem.getName()) && !TextUtils.isEmpty(tmpItem.getPath())) {
                String tmpPath = tmpItem.getPath();
                int index = tmpPath.lastIndexOf("/");
                if (index == 0) {
                    return;
                }

                if (tmpPath.length() > (index + 1)) {
                    String realPath = tmpPath.substring(index + 1);
                    if (realPath.equals(filterPath)) {
                        filterPosition = i;
                        updateCancelTextColor();
                        if (getVisibility() == VISIBLE) {
                            filterAdapter.setSelectPosAndNotify(filterPosition);
                        }

                        currentFilter = tmpItem;
                        // Intensity comes from the per-uuid cache, falling back to the item's
                        // default.
                        this.intensity = FilterIntensityCache.getInstance().getIntensity(currentFilter.uuid, currentFilter.getDefaultIntensity());
                        // This only moves the seek bar. It does not call onFilterApplied, so
                        // applying the matched filter is left to the caller.
                        applyFilterAtProgress(tmpItem, intensity);

                        enableResetButton();

                        scrollToSelected();
                        break;
                    } else {
                        continue;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Both reset-button methods act only when canUseSavedIntensity is true. The isEnabled checks
     * make repeated calls do nothing.
     */
    public void dimResetButton() {
        if (canUseSavedIntensity() && resetButton.isEnabled()) {
            resetButton.setAlpha(.5f);
            resetButton.setEnabled(false);
        }
    }

    protected abstract boolean canUseSavedIntensity();

    public void enableResetButton() {
        if (canUseSavedIntensity() && !resetButton.isEnabled()) {
            resetButton.setAlpha(1f);
            resetButton.setEnabled(true);
        }
    }

    public void resetSeekBar() {
        intensitySeekBar.reset();
    }

    public void applyStyleFilter(String filterName, int filterIntensity) {
        selectFilterByPath(filterName, filterIntensity, true);
    }

    public void setInitFilterTakeEffect(String str) {
        initTakeEffect = str;
    }

    public void setInitStyleFilter(StyleResponseBean.StyleBean styleBean) {
        initStyle = styleBean;
    }

    protected abstract int getFilterViewId();

    private boolean firstAttach = true;

    /**
     * One-shot listener: when the filter assets are installed, it reloads with selectShowFilter
     * true and unregisters itself. release also removes it.
     */
    BaseAssetMgr.OnFilterAssetCallBack assetCallback = new BaseAssetMgr.OnFilterAssetCallBack() {
        @Override
        public void onFilterInstallCallBack(BaseAssetMgr who, HashMap<Integer, ArrayList<FilterSceneItem>> data) {
            loadFilters(true, null);
            who.removeOnFilterAssetCallBack(this);
        }
    };

    /**
     * Uuid of the item most recently passed to applyFilterInternal or chosen as a next/previous
     * fallback. Download callbacks compare against it before applying.
     */
    private String currentUuid = "";

    /**
     * A tap held back for an ad is replayed first. Otherwise a non-empty pendingUuid is loaded on
     * an IO thread.
     */
    public void reapplyPending() {
        if (pendingCallback != null) {
            pendingCallback.onItemClick(currentFilter, filterPosition);
        } else if (!TextUtils.isEmpty(pendingUuid)) {
            loadFilterByUuid(pendingUuid, null);
        }
    }

    String pendingUuid = "";
}
