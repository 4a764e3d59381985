/*
 * Runs a bottom panel that lists filters in one horizontal list grouped under tabs, with an
 * intensity bar in a top container above it. Loading goes through LoadFiltersTask: on an IO thread
 * it fills the StyleChecker and flattens its per-tab lists into one list, then on the main thread
 * it rebuilds the tabs, the adapter data and the scroll listener. Selections from list clicks,
 * selectNext/selectPrevious, selectIndex, file names or uuids all end in setFilter. setFilter
 * applies the item, starts its download, or reports that a reward gate blocks it. selectedIndex,
 * selectedItem and intensity hold the shared selection state, and subclasses supply the data, the
 * intensity rules and the effect itself through the abstract methods.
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
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.asset.BaseAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.asset.FilterAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.event.HomeRewardEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.NotifyTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.FilterAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.OnLoadCallback;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.SpaceItemDecoration;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseFilterPanel extends BaseBottomView {
    private TabLayout tabLayout;//标签布局
    /**
     * Its range is set to 0..100 in setupRecycler, and its progress is read back as intensity when
     * the press button goes down.
     */
    protected PointSeekBar2 seekBar;//强度条
    protected RecyclerView recyclerView;
    protected LinearLayout bottomContainer;
    protected FrameLayout filterFrame;
    /** Whether the panel keeps the list position it was opened at. */
    protected boolean saveOriginPos;
    protected ImageView pressButton;
    protected ImageView cancelButton;// X
    protected LinearLayout topContainer;
    private ImageView clearButton;
    private ImageView favoriteButton;//收藏
    protected ArrayList<FilterSceneItem> filterItems = new ArrayList<>();
    protected FilterAdapter filterAdapter;
    //标签名
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Starts at -1, so the first applyTheme with any other value passes its equality check.
     */
    private int themeMode = -1;
    /**
     * -1 means no tab is styled yet; setSelectd returns early when asked for this same index, so
     * refreshTabs resets it to force a full restyle.
     */
    private int selectedTab = -1;
    private CenterLayoutManager layoutManager;
    /**
     * Flattened list position of the first item of the last clicked tab, which is the sum of the
     * list sizes of all earlier tabs.
     */
    private int tabScrollOffset;
    /**
     * Position in filterItems of the current selection, or -1 for none; selectNext, selectPrevious
     * and selectIndex wrap it around the list ends.
     */
    protected int selectedIndex = -1;
    protected FilterSceneItem selectedItem = null;
    /**
     * Value handed to setIntensity when an item is applied; it is filled from AppPrefs keyed by
     * the item uuid, from the item default, or from getIntensityForItem.
     */
    @IntRange(from = 0, to = 100)
    int intensity;
    /**
     * Holds the per-tab lists (sceneMap), the tab titles and the favourites; LoadFiltersTask
     * refills it on a background thread.
     */
    StyleChecker dataManager = new StyleChecker();

    /**
     * Uuid that the second load pass selects; while it is set, initStyleBean's filter is not
     * applied.
     */
    String initFilterId;
    StyleResponseBean.StyleBean initStyleBean;

    /**
     * onFilterClick and SelectFilterRunnable only ask for a reward through onAdResult when this is
     * set.
     */
    AdResultListener rewardShowListener;

    /**
     * Makes the delayed tab-scroll message go out on the first attach only.
     */
    private boolean firstAttach = true;
    /**
     * Bound to the looper of the thread that constructs the panel; message 112 scrolls the tab
     * strip back to its start and message 111 rebinds the whole list.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 112: {
                    if (tabLayout == null) {
                        return true;
                    }
                    tabLayout.scrollTo(0, 0);
                }
                break;
                case 111: {
                    if (filterAdapter != null) {
                        filterAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            return true;
        }
    });
    /**
     * False while LoadFiltersTask runs and true once its result is in filterItems;
     * setSelectedPosAndShowIndicate only touches the seek bar when this is true.
     */
    boolean dataLoaded = false;
    /**
     * Holds the click listener when a click is held back for a reward; reapplyPending replays it,
     * and because it is non-null the replay skips the re-click branch.
     */
    FilterAdapter.FilterActionListener pendingCallback = null;
    /**
     * Uuid held back by SelectFilterRunnable for a reward; reapplyPending retries it when no click
     * is pending.
     */
    String pendingUuid = "";

    /**
     * Uuid of the latest item applied or stepped to; the download callbacks apply their item only
     * if it still matches, so a late finish does not replace a newer choice.
     */
    private String currentUuid = "";

    /**
     * getFilterViewId is called from here, before subclass field initializers run, so its result
     * must not depend on subclass instance fields.
     */
    public BaseFilterPanel(@NonNull Context context) {
        super(context);
        initLayout();
    }

    /**
     * Builds one empty tab per entry in tabNames, then labels and styles all of them through
     * setSelectd(0).
     */
    final void refreshTabs() {
        tabLayout.removeAllTabs();
        selectedTab = -1;
        for (int i = 0; i < tabNames.size(); i++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }
        setSelectd(0);
    }

    /**
     * Runs on the background load thread and replaces the names with dataManager's titles; if the
     * manager is null, the list is left empty.
     */
    final void loadTabNames() {
        tabNames.clear();
        if (dataManager != null) {
            tabNames.addAll(dataManager.getTabTitles());
        }
    }

    /**
     * Walks backwards with wrap-around, starting one before selectedIndex, to the first item whose
     * path is a non-empty directory, and leaves selectedIndex on that item. For example, with 5
     * items, selectedIndex 2 and nothing on disk, it checks 1, 0, 4 and 3, stops back at 2, and
     * returns null.
     */
    private FilterSceneItem previousAvailableItem() {
        FilterSceneItem next;
        int original = selectedIndex--;
        while (true) {
            // The start check comes before the wrap, so a full circle stops here without testing
            // the start item again.
            if (original == selectedIndex) {
                next = null;
                break;
            }
            if (selectedIndex < 0) {
                selectedIndex = filterItems.size() - 1;
            }
            next = filterItems.get(selectedIndex);
            File file = new File(next.getPath());
            if (file.exists() && FileUtils.isDir(file) && ThemeUtils.getFolderSize(file) > 0) {
                break;
            }
            selectedIndex--;
        }
        return next;
    }

    /**
     * Forward twin of previousAvailableItem; with 5 items and selectedIndex 3 it checks 4, 0, 1
     * and 2, and stops at 3 with null if none of them is on disk.
     */
    private FilterSceneItem nextAvailableItem() {
        FilterSceneItem next;
        int original = selectedIndex++;
        while (true) {
            if (original == selectedIndex) {
                next = null;
                break;
            }
            if (selectedIndex >= filterItems.size()) {
                selectedIndex = 0;
            }
            next = filterItems.get(selectedIndex);
            File file = new File(next.getPath());
            if (file.exists() && FileUtils.isDir(file) && ThemeUtils.getFolderSize(file) > 0) {
                break;
            }
            selectedIndex++;
        }
        return next;
    }

    /**
     * A null item counts as tab 0.
     */
    private int tabIndexOf(FilterSceneItem item) {
        if (item == null) {
            return 0;
        }
        return item.getTabIndex();
    }

    /**
     * True only when the manager and its tab data exist, tab 0 has a list, and the favourites
     * (usedTimes, which always holds the cancel mark) have more than one entry. The favourite
     * button and the remove path both branch on it.
     */
    private boolean hasFilterTabs() {
        return dataManager != null && dataManager.sceneMap != null
                && dataManager.sceneMap.get(0) != null
                && dataManager.usedTimes != null
                && dataManager.usedTimes.size() > 1;
    }

    /**
     * A null map makes LoadFiltersTask read getData() and then start the network loader, and a
     * non-null map is used as given; restoreSelection makes it reselect getShowFilterIndex().
     */
    final void loadFilters(boolean restoreSelection, HashMap<Integer, ArrayList<FilterSceneItem>> map) {
        ThreadUtils.executeByIo(new LoadFiltersTask(this, map, restoreSelection));
    }

    private void setupRecycler() {
        // CenterLayoutManager also serves scrollListener and the tab clicks, which read visible
        // positions and jump to tab offsets.
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        filterAdapter = new FilterAdapter(getContext(), recyclerView, filterItems, themeMode, new FilterAdapter.FilterActionListener() {
            @Override
            public void onCancelSelected() {
            }

            @Override
            public boolean isFilterAdded(FilterSceneItem item) {
                // An item counts as a favourite when dataManager reports its uuid as checked.
                return dataManager != null && dataManager.isChecked(item.getUuid());
            }

            @Override
            public void addFilter(FilterSceneItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", item.getUuid());
                EventTracker.getInstance().logEventWithParams("click_add_collect_filter", bundle);
                if (dataManager != null) {
                    dataManager.markUsed(item);
                }
            }

            @Override
            public void removeFilter(FilterSceneItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", item.getUuid());
                EventTracker.getInstance().logEventWithParams("click_cancel_collect_filter", bundle);
                if (dataManager != null) {
                    dataManager.unmarkUsed(item);
                }
                // When hasFilterTabs turns false after a removal during cancel mode, cancel mode
                // ends and tab 0 is restyled as selected and scrolled back into view.
                if (!hasFilterTabs() && filterAdapter.isCancelMode()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    resetTabSelection(tab);
                    tabLayout.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onFilterStateChanged(boolean fromDeleteMode, FilterSceneItem selectedItem, int position) {
                // Reloads everything with restoreSelection set, so getShowFilterIndex() decides
                // the selection again.
                reloadFilters(true);
            }

            @Override
            public void onFilterClick(FilterSceneItem item, final int position) {
                // Positions outside the current list are dropped, since the list can be replaced
                // by a reload.
                if (position < 0 || position >= filterItems.size()) {
                    return;
                }
                final FilterSceneItem itemFilter = filterItems.get(position);
                // Tapping the already selected item toggles the top container for a ready filter
                // (status 1) and shows the bubble again. It then returns unless status is 0, so
                // only an item that is not downloaded goes on to be applied again. A pending
                // reward callback skips this branch so the replay goes through.
                if (selectedIndex == position && pendingCallback == null) {
                    if (itemFilter.isFilter() && itemFilter.status == 1) {
                        if (topContainer.getVisibility() == View.VISIBLE) {
                            topContainer.setVisibility(View.GONE);
                        } else {
                            topContainer.setVisibility(View.VISIBLE);
                        }
                        int countIntensity = seekBar.getProgress();
                        seekBar.showBubble(countIntensity);
                    } else {
                        topContainer.setVisibility(View.GONE);
                    }
                    if (itemFilter.status != 0) {
                        return;
                    }
                }
                pendingCallback = null;
                int oldIndex = selectedIndex;
                // Selection moves before the reward check, so reapplyPending replays the same
                // position through selectedIndex.
                selectedIndex = position;
                selectedItem = filterItems.get(selectedIndex);
                // The reward gate applies to non-VIP users on an item that is not ready (status
                // other than 1), that shows an ad, is not forbidden, and only when a listener is
                // set.
                if (itemFilter != null && !PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() && itemFilter.status != 1 && rewardShowListener != null && itemFilter.isShowAd() && !AdManager.getInstance().isForbiddenActivity(itemFilter.getUuid())) {
                    rewardShowListener.onAdResult(RewardCheckShowUIBean.TYPE_FILTER, itemFilter.getUuid());
                    pendingCallback = this;
                    return;
                }
                filterAdapter.updateSelection(selectedIndex);
                // A result of -1 keeps the current intensity; for an item with a uuid, the prefs
                // or default value below replaces it anyway.
                int persistedIntensity = getIntensityForItem(selectedItem, selectedIndex, oldIndex);
                if (persistedIntensity != -1) {
                    intensity = persistedIntensity;
                }
                updateAdapterTextColor();
                recyclerView.smoothScrollToPosition(position);
                if (selectedItem != null) {
                    int tabIndex = tabIndexOf(selectedItem);
                    // The tab bar follows the clicked item's group, restyling only when the group
                    // changes.
                    if (tabIndex != selectedTab) {
                        setSelectd(tabIndex);
                    }
                    if (selectedItem.uuid != null) {
                        if (isSavedIntensityEnabled()) {
                            intensity = AppPrefs.getDefault().getInt(selectedItem.uuid, intensity);
                        } else {
                            intensity = selectedItem.getDefaultIntensity();
                        }
                    }
                } else {
                    setSelectd(0);
                }
                setFilter(selectedItem, false);
            }
        });
        recyclerView.setAdapter(filterAdapter);

        // While the button is held, setFilter(null, true) applies no item, and updateIndicator
        // keeps the top container visible; on release or cancel, selectedItem is applied again
        // with the slider value captured on the down event.
        pressButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pressButton.setBackgroundResource(R.drawable.shape_185x36_10_c50_20);
                        intensity = seekBar.getProgress();
                        setFilter(null, true);
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        setFilter(selectedItem, true);
                        pressButton.setBackground(null);
                    }
                    break;
                }
                // Returning true consumes the down event, which is what lets the up and cancel
                // events reach this listener.
                return true;
            }
        });

        seekBar.setMax(100);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onCloseClicked();
            }
        });

        seekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags reach setIntensity; the setCurrentProgress calls made in code do
                // not pass this check.
                if (fromUser) {
                    setIntensity(progress);
                    seekBar.setCurrentProgress(progress);
                }
            }
        });
    }

    /**
     * Inflates without attaching, wires the list and listeners, then adds the view; the clear and
     * favourite buttons are looked up from the same inflated tree afterwards.
     */
    private void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(getFilterViewId(), this, false);
        tabLayout = view.findViewById(R.id.tabFilterGroup);
        seekBar = view.findViewById(R.id.lightSeekBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        // With no item animator, each notifyDataSetChanged rebinds the rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        bottomContainer = view.findViewById(R.id.linearLayout);
        filterFrame = view.findViewById(R.id.filterFrameLayout);
        cancelButton = view.findViewById(R.id.imageView_cancel);
        topContainer = view.findViewById(R.id.beautyBars);
        pressButton = view.findViewById(R.id.iv_press_btn);

        setupRecycler();
        setupListeners();

        addView(view);

        clearButton = view.findViewById(R.id.clear_btn);
        disableClearButton();
        clearButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing applies no item with immediateApply false, which hides the top
                // container and lets the subclass drop the effect.
                selectedIndex = -1;
                selectedItem = null;
                setFilter(selectedItem, false);
                updateAdapterTextColor();
                filterAdapter.selectPosition(selectedIndex);
                disableClearButton();
            }
        });
        favoriteButton = view.findViewById(R.id.tv_category_theme);
        favoriteButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // The favourite button does nothing while cancel mode is on.
                if (filterAdapter.isCancelMode()) {
                    return;
                }
                // With no favourites it only shows a toast above the tabs. Otherwise it enters
                // cancel mode: it sets the cancel icon, turns on the adapter's cancel mode and the
                // SpaceItemDecoration highlight, and restyles the selected tab as unselected.
                if (!hasFilterTabs()) {
                    EventTracker.getInstance().logFilterFavClick(false);
                    ConfirmDialog.showToastAboveView(tabLayout, getResources().getString(R.string.no_fav_list_content1));
                } else {
                    if (dataManager == null) {
                        return;
                    }
                    favoriteButton.setImageResource(R.drawable.ic_favorite_cancel_28);
                    filterAdapter.setCancelMode(true);
                    for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                        RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                        if (decoration instanceof SpaceItemDecoration) {
                            ((SpaceItemDecoration) decoration).setHighlightEnabled(true);
                        }
                    }
                    filterAdapter.notifyDataSetChanged();
                    int selectedTabPosition = tabLayout.getSelectedTabPosition();
                    if (selectedTabPosition != -1) {
                        TabLayout.Tab selectedTab = tabLayout.getTabAt(selectedTabPosition);
                        if (selectedTab != null) {
                            View customView = selectedTab.getCustomView();
                            NotifyTextView tabTextView = customView.findViewById(R.id.tv_category_theme);
                            applyUnselectedStyle(tabTextView);
                        }
                    }
                    EventTracker.getInstance().logFilterFavClick(true);
                }
            }
        });
    }

    /**
     * Selected tabs are bold at 15dp in one colour; unselected ones are normal at 14dp in a colour
     * picked by theme.
     */
    private void applySelectedStyle(TextView view) {
        view.setSelected(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        view.setTypeface(null, Typeface.BOLD);
        view.setTextColor(getResources().getColor(R.color.n97));
    }

    private void applyUnselectedStyle(TextView view) {
        view.setSelected(false);
        view.setTypeface(null, Typeface.NORMAL);
        if (ThemeUtils.isDarkTheme(themeMode)) {
            view.setTextColor(getResources().getColor(R.color.n72));
        } else {
            view.setTextColor(getResources().getColor(R.color.n85));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    /**
     * Always passes notifyLoader as true.
     */
    private void applyItem(FilterSceneItem selectedItem, boolean immediateApply) {
        applyItemWithIntensity(selectedItem, immediateApply, true);
    }

    /**
     * Calls onFilterChanged even for a null item, so the subclass sees the clear. For a real item
     * it pushes intensity and moves the bar: the fixed marker sits at default/100 (70 gives 0.7)
     * and the thumb sits at intensity. The bubble is shown only when immediateApply is false.
     */
    private void applyItemWithIntensity(FilterSceneItem selectedItem, boolean immediateApply, boolean notifyLoader) {
        updateIndicator(selectedItem, immediateApply);
        onFilterChanged(selectedItem, notifyLoader);
        if (selectedItem == null) {
            return;
        }

        setIntensity(intensity);

        int persistedIntensity = intensity;
        // update UI progress bar
        seekBar.setFixProgress(selectedItem.getDefaultIntensity() / 100f);
        seekBar.setCurrentProgress(persistedIntensity);
        if (!immediateApply) {
            seekBar.showBubble(persistedIntensity);
        }
    }

    /**
     * Moves only the indicator and the seek bar, with the thumb at the given percent; it does not
     * call onFilterChanged or setIntensity.
     */
    private void applyItemProgress(FilterSceneItem selectedItem, int defaultPercent) {
        updateIndicator(selectedItem, false);
        if (selectedItem == null) {
            return;
        }
        seekBar.setFixProgress(selectedItem.getDefaultIntensity() / 100f);
        seekBar.setCurrentProgress(defaultPercent);
    }

    /**
     * Leaves cancel mode: it restores the favourite icon for the theme, turns off the decoration
     * highlight, and rebinds the list; the given tab is styled as selected only if it has a custom
     * view.
     */
    private void resetTabSelection(TabLayout.Tab firstTab) {
        if (ThemeUtils.isDarkTheme(themeMode)) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_28);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_dark_28);
        }
        filterAdapter.setCancelMode(false);
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            if (decoration instanceof SpaceItemDecoration) {
                ((SpaceItemDecoration) decoration).setHighlightEnabled(false);
            }
        }
        filterAdapter.notifyDataSetChanged();
        if (firstTab == null) {
            return;
        }
        View customView = firstTab.getCustomView();
        if (customView == null) {
            return;
        }
        NotifyTextView textView = customView.findViewById(R.id.tv_category_theme);
        applySelectedStyle(textView);
    }

    /**
     * Marks the last item of each tab group as a separator. For example, tabs [0,0,1,1,2] mark
     * items 1 and 3. Any exception stops the pass silently.
     */
    final void markSeparators(ArrayList<FilterSceneItem> filterItems) {
        try {
            int previousTabIndex = 0;
            for (int index = 0; index < filterItems.size(); index++) {
                FilterSceneItem item = filterItems.get(index);
                // When the list does not start in tab 0, the first item is not a separator and
                // tracking resumes from tab 1.
                if (index == 0 && item.getTabIndex() != 0) {
                    item.isSeparate = false;
                    previousTabIndex = 1;
                } else if (previousTabIndex != item.getTabIndex()) {
                    FilterSceneItem separatedItem = filterItems.get(index - 1);
                    separatedItem.isSeparate = true;
                    previousTabIndex = item.getTabIndex();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * May return -1 to keep the current intensity, as onFilterClick checks.
     */
    @IntRange(from = 0L, to = 100L)
    public abstract int getIntensityForItem(FilterSceneItem selectedItem, int selectedIndex, int previousIndex);

    /**
     * Gates the clear button, and picks between saved and default intensity in onFilterClick.
     */
    protected abstract boolean isSavedIntensityEnabled();

    /**
     * The second argument carries the notifyLoader flag from applyItemWithIntensity.
     */
    public abstract void onFilterChanged(FilterSceneItem selectedItem, boolean immediateApply);

    public abstract void setIntensity(@IntRange(from = 0L, to = 100L) int intensity);

    public abstract void onCloseClicked();

    /**
     * Called on the IO thread under the class lock in LoadFiltersTask; null ends the load with no
     * change.
     */
    public abstract HashMap<Integer, ArrayList<FilterSceneItem>> getData();

    protected abstract int getFilterViewId();

    /**
     * Returns -1 for no selection; otherwise it must be below the loaded item count to be used.
     */
    public abstract int getShowFilterIndex();

    /**
     * Restyles every tab with the given one highlighted (unless cancel mode is on), fills labels
     * from tabNames, and creates custom views and their click handlers on first use. It then
     * scrolls the tab strip by the measured widths of tabs 1 to index-1.
     */
    private void setSelectd(int index) {
        if (tabLayout == null) {
            return;
        }
        if (selectedTab == index) {
            return;
        }
        selectedTab = index;
        int scrollOffset = 0;
        for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++) {
            TabLayout.Tab currentTab = tabLayout.getTabAt(tabIndex);
            if (currentTab == null) {
                continue;
            }
            if (currentTab.getCustomView() == null) {
                currentTab.setCustomView(R.layout.layout_tab_item);
                // A tab click jumps the list to that tab's first item; clicks on tabs beyond
                // sceneMap's size are ignored.
                currentTab.getCustomView().setOnClickListener((v) -> {
                    if (dataManager == null || dataManager.sceneMap.size() == 0) {
                        return;
                    }
                    if (currentTab.getPosition() >= dataManager.sceneMap.size()) {
                        return;
                    }
                    // A tab click during cancel mode leaves cancel mode first.
                    if (filterAdapter.isCancelMode()) {
                        resetTabSelection(currentTab);
                    }

                    tabScrollOffset = 0;
                    // For example, with tab sizes 3, 5 and 4, clicking tab 2 gives an offset of 8.
                    for (int i = 0; i < currentTab.getPosition(); i++) {
                        if (dataManager.sceneMap.get(i) != null) {
                            tabScrollOffset += dataManager.sceneMap.get(i).size();
                        }
                    }

                    layoutManager.scrollToPositionWithOffset(tabScrollOffset, 0);
                });
            }
            NotifyTextView tabTextView = currentTab.getCustomView().findViewById(R.id.tv_category_theme);
            try {
                if (tabIndex < tabNames.size()) {
                    tabTextView.setText(tabNames.get(tabIndex));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tabIndex == index && !filterAdapter.isCancelMode()) {
                applySelectedStyle(tabTextView);
            } else {
                applyUnselectedStyle(tabTextView);
            }
            // Tab 0 is skipped, so for index 3 the offset is the width of tab 1 plus tab 2.
            if (tabIndex < index && tabIndex > 0 && currentTab != null && currentTab.getCustomView() != null) {
                scrollOffset += currentTab.getCustomView().getMeasuredWidth();
            }
        }
        tabLayout.smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Mode 11 (no item, not immediate) hides the top container; mode 12 (no item, immediate, from
     * the press button) shows it; mode 13 (an item) hides it for non-filters and shows it for
     * filters.
     */
    final void updateIndicator(FilterSceneItem selectedItem, boolean immediateApply) {
        int bubbleMode = (selectedItem == null) ? ((immediateApply) ? 12 : 11) : 13;
        switch (bubbleMode) {
            case 0xb: {
                if (topContainer.getVisibility() != GONE) {
                    topContainer.setVisibility(GONE);
                }
            }
            break;
            case 0xc:
            case 0xd: {
                if (selectedItem != null && !selectedItem.isFilter()) {
                    if (topContainer.getVisibility() != GONE) {
                        topContainer.setVisibility(GONE);
                    }
                } else if (topContainer.getVisibility() != VISIBLE) {
                    topContainer.setVisibility(VISIBLE);
                }
            }
            break;
        }
    }

    /**
     * Reloads from getData() and then the network, because the map is null.
     */
    protected void reloadFilters(boolean resetSelection) {
        loadFilters(resetSelection, null);
    }

    /**
     * Steps to the next item, wrapping from the end to 0, and applies it with its saved intensity.
     * If setFilter reports that the item is not ready, it moves on to the next item on disk and
     * applies that one instead. It returns the item left selected, which can be null.
     */
    public FilterSceneItem selectNext() {
        FilterSceneItem item = null;
        if (filterItems.size() == 0) {
            return item;
        }

        selectedIndex++;
        // The wrap jumps to the position instead of smooth scrolling across the whole list.
        if (selectedIndex >= filterItems.size()) {
            selectedIndex = 0;
            recyclerView.scrollToPosition(selectedIndex);
        } else {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }
        updateAdapterTextColor();
        item = filterItems.get(selectedIndex);
        if (getVisibility() == View.VISIBLE) {
            filterAdapter.selectPosition(selectedIndex);
        }
        selectedItem = item;
        intensity = selectedItem.getDefaultIntensity();
        if (selectedItem != null) {
            if (selectedItem.uuid != null) {
                intensity = AppPrefs.getDefault().getInt(selectedItem.uuid, intensity);
            }
        }
        // A true result covers both a started download and a reward block; either way the
        // selection moves to the next item already on disk.
        boolean bShowReward = setFilter(selectedItem, false);//滑动到资源没下载的
        if (bShowReward) {
            selectedItem = nextAvailableItem();
            if (selectedItem != null) {
                currentUuid = selectedItem.getUuid();
                applyItem(selectedItem, false);
            }
        }
        return selectedItem;
    }

    /**
     * Mirror of selectNext; going below 0 wraps to the last item, and previousAvailableItem
     * supplies the fallback.
     */
    public FilterSceneItem selectPrevious() {
        FilterSceneItem item = null;
        if (filterItems.size() == 0) {
            return item;
        }
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = filterItems.size() - 1;
            recyclerView.scrollToPosition(selectedIndex);
        } else {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }
        updateAdapterTextColor();
        item = filterItems.get(selectedIndex);
        if (getVisibility() == View.VISIBLE) {
            filterAdapter.selectPosition(selectedIndex);
        }
        selectedItem = item;
        intensity = selectedItem.getDefaultIntensity();
        if (selectedItem != null) {
            if (selectedItem.uuid != null) {
                intensity = AppPrefs.getDefault().getInt(selectedItem.uuid, intensity);
            }
        }
        boolean bShowReward = setFilter(selectedItem, false);//滑动到资源没下载的

        if (bShowReward) {
            selectedItem = previousAvailableItem();
            if (selectedItem != null) {
                currentUuid = selectedItem.getUuid();
                applyItem(selectedItem, false);
            }
        }
        return selectedItem;
    }

    /**
     * SelectFilterTask waits 500 ms off the main thread, then posts SelectFilterRunnable to this
     * view.
     */
    public void selectFilterByUuid(String uuid, OnLoadCallback callback) {
        ThreadUtils.executeByIo(new SelectFilterTask(this, uuid, callback));
    }

    /**
     * Pushes selectedIndex to the adapter, scrolls it to the left edge, and rebinds the list.
     */
    public void refreshSelection() {
        if (filterAdapter != null) {
            filterAdapter.setSelectedPosition(selectedIndex);
            layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the highlighted tab in step with the list. When the selected item is out of view, the
     * tab follows the first fully visible item, or the last one once the list end is reached. For
     * example, with 20 items and 15..19 fully visible, it follows item 19.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!isAttachedToWindow()) {
                return;
            }
            try {
                int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                if (selectedIndex < firstIndex || selectedIndex > lastIndex) {
                    int itemCount = filterItems.size();
                    int anchorIndex = firstIndex >= itemCount ? lastIndex : firstIndex;
                    if (anchorIndex != 0 && lastIndex == itemCount - 1) {
                        anchorIndex = lastIndex;
                    }
                    int groupIndex = tabIndexOf(filterItems.get(anchorIndex));
                    if (groupIndex == selectedTab) {
                        return;
                    }
                    setSelectd(groupIndex);
                } else {
                    int groupIndex = tabIndexOf(filterItems.get(selectedIndex));
                    if (groupIndex == selectedTab) {
                        return;
                    }
                    setSelectd(groupIndex);
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Drops the scroll listener, any queued handler messages, and the asset callback registration.
     */
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
        }
        FilterAssetMgr.getInstance().removeOnFilterAssetCallBack(assetCallback);
    }

    public void setSaveOriginPos(boolean saveOriginPos) {
        this.saveOriginPos = saveOriginPos;
    }

    /**
     * Replays a click held for a reward first; otherwise it retries a held uuid.
     */
    public void reapplyPending() {
        if (pendingCallback != null) {
            pendingCallback.onFilterClick(selectedItem, selectedIndex);
        } else if (!TextUtils.isEmpty(pendingUuid)) {
            selectFilterByUuid(pendingUuid, null);
        }
    }

    public BaseFilterPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Repeated calls with the same theme do nothing. The list, tabs, background and button icons
     * are restyled for dark or light, and the favourite icon keeps the cancel look while cancel
     * mode is on.
     */
    @Override
    public void applyTheme(int theme, int mask) {
        if (themeMode == theme) {
            return;
        }
        themeMode = theme;
        if (filterAdapter == null) {
            return;
        }
        super.applyTheme(theme, mask);
        seekBar.setTextColorType(0x8);

        boolean darkMode = ThemeUtils.isDarkTheme(themeMode);
        if (darkMode) {
            filterAdapter.setEmptyIconRes(R.drawable.ic_filter_none_28_dark);
            updateAdapterTextColor();
            bottomContainer.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.bg_black)));
            refreshTabs();
            filterAdapter.setViewStyle(themeMode);
            filterAdapter.notifyDataSetChanged();

            cancelButton.setImageResource(R.drawable.ic_cancel_dark_28);
            clearButton.setImageResource(R.drawable.ic_filter_clear_28_dark);
        } else {
            bottomContainer.setBackground(new ColorDrawable(Color.WHITE));
            filterAdapter.setEmptyIconRes(R.drawable.ic_filter_none_28);
            updateAdapterTextColor();
            refreshTabs();
            filterAdapter.setViewStyle(themeMode);
            filterAdapter.notifyDataSetChanged();
            cancelButton.setImageResource(R.drawable.ic_cancel_28);
            clearButton.setImageResource(R.drawable.ic_filter_clear_28_light);
        }
        if (filterAdapter.isCancelMode()) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_cancel_28);
        } else if (darkMode) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_28);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_dark_28);
        }
    }

    /**
     * True when the context is an Activity that MiscUtils.isActivityDestroyed reports as
     * destroyed; LoadFiltersTask.onSuccess stops on true.
     */
    public boolean isActivityAlive() {
        return getContext() instanceof Activity && MiscUtils.isActivityDestroyed((Activity) getContext());
    }

    /**
     * When the bundled assets finish installing, it reloads with restoreSelection set and
     * unregisters itself.
     */
    BaseAssetMgr.OnFilterAssetCallBack assetCallback = new BaseAssetMgr.OnFilterAssetCallBack() {
        @Override
        public void onFilterInstallCallBack(BaseAssetMgr manager, HashMap<Integer, ArrayList<FilterSceneItem>> hashMap) {
            loadFilters(true, null);
            manager.removeOnFilterAssetCallBack(this);
        }
    };

    /**
     * The bundled filter list for getData. assetCallback is registered before getFilterData starts
     * a load, as that load fills the returned map on its own thread; it stays registered until a
     * finished load is at hand.
     */
    protected HashMap<Integer, ArrayList<FilterSceneItem>> filterAssetData() {
        FilterAssetMgr manager = FilterAssetMgr.getInstance();
        manager.addOnFilterAssetCallBack(assetCallback);
        HashMap<Integer, ArrayList<FilterSceneItem>> data = manager.getFilterData();
        if (manager.hasCompleteLoaded()) {
            manager.removeOnFilterAssetCallBack(assetCallback);
        }
        return data;
    }

    /**
     * RecyclerView throws if notified while it computes a layout, so in that case the rebind is
     * posted to run afterwards.
     */
    public void notifyAdapterSafely() {
        if (recyclerView != null) {
            if (!recyclerView.isComputingLayout()) {
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.post(() -> {
                    if (filterAdapter != null) {
                        filterAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Hook called by LoadFiltersTask when a load finishes while the panel is not attached.
     */
    protected void onFirstLayout() {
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
     * Does nothing when nothing is selected; otherwise it clears the selection, rebinds, scrolls
     * to the start, and applies no item.
     */
    public void clearSelection() {
        if (selectedIndex == -1) {
            return;
        }
        selectedIndex = -1;
        selectedItem = null;
        filterAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        setFilter(selectedItem, false);
    }

    protected boolean setFilter(FilterSceneItem item, boolean addFlag) {
        return applyFilterItem(item, addFlag, true);
    }

    /**
     * Returns true when the item is not ready (status other than 1), whether a download starts or
     * the reward gate blocks it; it returns false when the item was applied directly.
     */
    protected boolean applyFilterItem(FilterSceneItem selectedItem, boolean immediateApply, boolean notifyLoader) {
        if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getPath())) {
            currentUuid = selectedItem.getUuid();
            //资源下载收费
            boolean bShowReward = selectedItem.status != 1;
            // Status 1 means ready, 2 is set while a download runs, and 0 is restored on error.
            if (bShowReward) {
                // VIP users, items without an ad, and forbidden items download at once; any other
                // item is left for the reward flow.
                if (PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() || !selectedItem.isShowAd() || AdManager.getInstance().isForbiddenActivity(selectedItem.getUuid())) {
                    topContainer.setVisibility(GONE);
                    selectedItem.status = 2;
                    notifyAdapterSafely();

                    if (selectedItem.isFilter) {
                        FilterDownloader.getInstance().download(selectedItem, new EmptyDownloadListener() {
                            @Override
                            public void onPause() {
                                selectedItem.status = 1;

                                // Assumes the panel's context is an Activity.
                                Activity activity = (Activity) getContext();
                                if (activity.isDestroyed() || activity.isFinishing()) {
                                    return;
                                }
                                File filterDir = new File(selectedItem.getPath());
                                // Applies only if the folder has content and this item is still
                                // the latest one chosen.
                                if (filterDir.exists() && FileUtils.isDir(filterDir) && ThemeUtils.getFolderSize(filterDir) > 0 && selectedItem.getUuid().equals(currentUuid)) {//下完了当前的
                                    applyItem(selectedItem, immediateApply);
                                }

                                // Records the uuid and version of the finished download in the
                                // database.
                                FilterNetDownloadDetail downloadDetail = new FilterNetDownloadDetail(selectedItem.getUuid(), selectedItem.getVersion(), "", "");
                                CleanerDbManager.getInstance().saveFilterDetail(downloadDetail);

                                selectedItem.circularProgress = 100;
                                notifyAdapterSafely();

                                // A forbidden entry for this uuid is announced through
                                // HomeRewardEvent and then removed.
                                if (AdManager.getInstance().isForbiddenActivity(selectedItem.getUuid())) {
                                    EventBus.getDefault().post(new HomeRewardEvent(selectedItem.getUuid()));
                                    AdManager.getInstance().removeForbiddenActivity(selectedItem.getUuid());
                                }
                            }

                            @Override
                            public void onRetry(int currentProgerss) {
                                // The progress is stored each time, but the list is rebound only
                                // once the item's end animation flag is set.
                                selectedItem.circularProgress = currentProgerss;
                                //已展示之后再更新UI
                                if (selectedItem.endAnimFlag) {
                                    notifyAdapterSafely();
                                }
                            }

                            @Override
                            public void onError(int errCode, String msg) {
                                // Resets progress and animation flags, so the item shows again as
                                // not downloaded.
                                selectedItem.status = 0;
                                selectedItem.circularProgress = 0;
                                selectedItem.animProgress = 0;
                                selectedItem.startAnimFlag = true;
                                selectedItem.endAnimFlag = false;
                                notifyAdapterSafely();
                            }
                        });
                    } else {
                        // Items that are not filters live under the sticker path in a folder named
                        // by uuid; a non-empty folder counts as ready with no download.
                        File destinationDir = new File(ResourceManager.getStickerPath(), selectedItem.getUuid());
                        if (destinationDir.exists() && FileUtils.isDir(destinationDir) && ThemeUtils.getFolderSize(destinationDir) > 0) {
                            selectedItem.status = 1;
                            applyItem(selectedItem, immediateApply);
                            notifyAdapterSafely();
                        } else {
                            String zipName = selectedItem.getUuid();
                            // The zip is unpacked into the zip file's own parent directory.
                            File zipFile = SceneManager.getZipFile(zipName);
                            File unzipDir = zipFile.getParentFile();
                            SceneAudioDownloader.getInstance().downloadAndUnzip(zipFile, unzipDir, selectedItem.getDownloadUrl(), new EmptyDownloadListener() {
                                @Override
                                public void onPause() {
                                    selectedItem.status = 1;

                                    Activity activity = (Activity) getContext();
                                    if (activity.isDestroyed() || activity.isFinishing()) {
                                        return;
                                    }
                                    if (destinationDir.exists() && FileUtils.isDir(destinationDir) && ThemeUtils.getFolderSize(destinationDir) > 0 && selectedItem.getUuid().equals(currentUuid)) {//下完了当前的
                                        applyItem(selectedItem, immediateApply);
                                    }
                                    selectedItem.circularProgress = 100;
                                    notifyAdapterSafely();

                                    if (AdManager.getInstance().isForbiddenActivity(selectedItem.getUuid())) {
                                        EventBus.getDefault().post(new HomeRewardEvent(selectedItem.getUuid()));
                                        AdManager.getInstance().removeForbiddenActivity(selectedItem.getUuid());
                                    }
                                }

                                @Override
                                public void onRetry(int currentProgerss) {
                                    selectedItem.circularProgress = currentProgerss;
                                    //已展示之后再更新UI
                                    if (selectedItem.endAnimFlag) {
                                        notifyAdapterSafely();
                                    }
                                }

                                @Override
                                public void onError(int errCode, String msg) {
                                    selectedItem.status = 0;
                                    selectedItem.circularProgress = 0;
                                    selectedItem.animProgress = 0;
                                    selectedItem.startAnimFlag = true;
                                    selectedItem.endAnimFlag = false;
                                    notifyAdapterSafely();
                                }
                            });
                        }
                    }
                } else {
                    return true;
                }
            } else {
                applyItem(selectedItem, immediateApply);
            }
            return bShowReward;
        }
        // A null item, or one with an empty path, is applied directly with the caller's
        // notifyLoader; null clears the effect.
        applyItemWithIntensity(selectedItem, immediateApply, notifyLoader);
        return false;
    }

    /**
     * Negative positions clamp to 0, and positions past the end wrap to 0; for example, 12 with 10
     * items selects 0.
     */
    public FilterSceneItem selectIndex(int position) {
        FilterSceneItem item = null;
        if (filterItems.size() == 0) {
            return item;
        }

        if (position < 0) {
            position = 0;
        }

        selectedIndex = position;
        if (selectedIndex >= filterItems.size()) {
            selectedIndex = 0;
            recyclerView.scrollToPosition(selectedIndex);
        } else {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }
        updateAdapterTextColor();
        item = filterItems.get(selectedIndex);
        if (getVisibility() == View.VISIBLE) {
            filterAdapter.selectPosition(selectedIndex);
        }
        selectedItem = item;
        setFilter(selectedItem, false);
        return selectedItem;
    }

    /**
     * removeFilterFlag chooses whether the cleared selection is also applied as no item.
     */
    public void resetSelection(boolean removeFilterFlag) {
        selectedIndex = -1;
        selectedItem = null;
        if (removeFilterFlag) {
            setFilter(selectedItem, false);
        }
        updateAdapterTextColor();
        filterAdapter.selectPosition(selectedIndex);
        topContainer.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bubble is shown again only when there is a selection and the bar is visible.
        if (seekBar != null && selectedIndex != -1 && seekBar.getVisibility() == View.VISIBLE) {
            int progress = seekBar.getProgress();
            seekBar.showBubble(progress);
        }
        if (firstAttach) {
            // Tabs scroll back to the start 200 ms after the first attach.
            handler.sendEmptyMessageDelayed(112, 200L);
            firstAttach = false;
        }
    }

    public void disableClearButton() {
        // Both clear-button helpers act only when isSavedIntensityEnabled() is true, and only on
        // an actual state change.
        if (isSavedIntensityEnabled() && clearButton.isEnabled()) {
            clearButton.setAlpha(0.5f);
            clearButton.setEnabled(false);
        }
    }

    public void enableClearButton() {
        if (isSavedIntensityEnabled() && !clearButton.isEnabled()) {
            clearButton.setAlpha(1f);
            clearButton.setEnabled(true);
        }
    }

    public void setInitFilterTakeEffect(String uuid) {
        initFilterId = uuid;
    }

    public void setInitStyleFilter(StyleResponseBean.StyleBean styleBean) {
        initStyleBean = styleBean;
    }

    /**
     * Returns null for no selection or an index outside the current list.
     */
    public String getCurFilterId() {
        if (selectedIndex != -1 && filterItems != null && filterItems.size() > 0 && filterItems.size() > selectedIndex) {
            FilterSceneItem item = filterItems.get(selectedIndex);
            if (item != null) {
                return item.getUuid();
            }
        }
        return null;
    }

    public FilterSceneItem getCurFilterItem() {
        if (selectedIndex != -1 && filterItems != null && filterItems.size() > 0 && filterItems.size() > selectedIndex) {
            FilterSceneItem item = filterItems.get(selectedIndex);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no seek bar.
     */
    @IntRange(from = 0L, to = 100L)
    public int getCurProgress() {
        if (seekBar == null) {
            return 0;
        }
        return seekBar.getProgress();
    }

    public void setRewardShowListener(AdResultListener rewardShowListener) {
        this.rewardShowListener = rewardShowListener;
    }

    public AdResultListener getRewardShowListener() {
        return rewardShowListener;
    }

    /**
     * Updates selection visuals and, once data is loaded, the seek bar and indicator; it does not
     * apply the effect.
     */
    public void setSelectedPosAndShowIndicate(int position) {
        int oldSelectedIndex = selectedIndex;
        selectedIndex = position;
        updateAdapterTextColor();
        if (filterAdapter != null) {
            filterAdapter.selectPosition(position);
        }
        if (dataLoaded && selectedIndex != -1 && filterItems.size() > selectedIndex) {
            FilterSceneItem item = filterItems.get(selectedIndex);
            selectedItem = item;
            int persistedIntensity = getIntensityForItem(selectedItem, selectedIndex, oldSelectedIndex);
            seekBar.setFixProgress(item.getDefaultIntensity() / 100f);
            seekBar.setCurrentProgress(persistedIntensity);
            seekBar.showBubble(persistedIntensity);
            updateIndicator(selectedItem, false);
        }
    }

    public void selectFilterFile(String fileName, int progress) {
        selectFilterFileOrClear(fileName, progress, true);
    }

    /**
     * An empty name clears the selection. Otherwise it selects the first item whose path ends in
     * that name, shows the given progress, and does not call onFilterChanged. The intensity field
     * still takes the saved or default value.
     */
    public void selectFilterFileOrClear(String fileName, int progress, boolean notifyLoader) {
        if (TextUtils.isEmpty(fileName)) {
            selectedIndex = -1;
            selectedItem = null;
            applyFilterItem(selectedItem, false, notifyLoader);
            updateAdapterTextColor();
            filterAdapter.selectPosition(selectedIndex);
            disableClearButton();
            return;
        }
        for (int index = 0; index < filterItems.size(); index++) {
            FilterSceneItem item = filterItems.get(index);
            if (item == null || TextUtils.isEmpty(item.getName()) || TextUtils.isEmpty(item.getPath())) {
                continue;
            }
            String filePath = item.getPath();
            // For example, "/a/b/xyz" yields "xyz", and a path without any slash is compared
            // whole.
            int pathIndex = filePath.lastIndexOf("/");
            if (!(pathIndex == 0 || filePath.length() <= pathIndex + 1)) {
                filePath = filePath.substring(pathIndex + 1);
                if (filePath.equals(fileName)) {//匹配到
                    selectedIndex = index;
                    updateAdapterTextColor();
                    if (getVisibility() == View.VISIBLE) {
                        filterAdapter.selectPosition(selectedIndex);
                    }
                    selectedItem = item;
                    intensity = AppPrefs.getDefault().getInt(selectedItem.uuid, selectedItem.getDefaultIntensity());
                    applyItemProgress(item, progress);
                    enableClearButton();
                    refreshSelection();
                    return;
                }
            } else {
                // A path starting at its only slash, or ending in a slash, ends the whole search
                // with no selection.
                return;
            }
        }
    }

    public void resetSeekBar() {
        seekBar.resetLightProgress();
    }

    /**
     * Besides the empty-entry text colour, it nulls selectedItem when selectedIndex is -1.
     */
    protected void updateAdapterTextColor() {
        if (selectedIndex == -1) {
            selectedItem = null;
            filterAdapter.setEmptyTextColor(ContextCompat.getColor(getContext(), R.color.n73));
        } else if (ThemeUtils.isDarkTheme(themeMode)) {
            filterAdapter.setEmptyTextColor(ContextCompat.getColor(getContext(), R.color.n72));
        } else {
            filterAdapter.setEmptyTextColor(ContextCompat.getColor(getContext(), R.color.n85));
        }
    }
}
