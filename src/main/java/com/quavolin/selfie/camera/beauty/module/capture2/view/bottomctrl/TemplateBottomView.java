/*
 * Shows a horizontal strip of video templates under a row of category tabs and keeps the two in
 * step. setData fills videoList and the per-tab groups, then setupRecyclerView builds the adapter,
 * rebuilds the tabs and selects tab 0. From then on, selecting or scrolling items moves the tab
 * highlight through setSelectd, and clicking a tab scrolls the list to that group's first item.
 * showLoading, showEmptyState and showContent switch between spinner, empty placeholder and list.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.airbnb.lottie.LottieAnimationView;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.widget.NotifyTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.TemplateDividerDecoration;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateAdapter2;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateBottomView extends BaseBottomView {

    private TabLayout tabLayout;
    protected RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;

    private FrameLayout placeholderLayout;
    private LottieAnimationView loadingView;
    protected ArrayList<VideoInfo> videoList = new ArrayList<>();

    protected TemplateAdapter2 adapter;

    private List<String> tabTitles = new ArrayList<>();
    /**
     * -1 means no tab styled yet; setSelectd returns early for the index it already holds, so
     * resetting this to -1 forces the next call to restyle every tab.
     */
    private int selectedIndex = -1;
    /**
     * Index into videoList of the last item reported by the adapter; getCurFilterId and
     * getCurFilterItem read it, and the scroll listener prefers it while it is fully visible.
     */
    protected int currentPosition = 0;
    protected VideoInfo currentVideo = null;

    private boolean firstAttach = true;
    /**
     * Adapter position of the first item of the clicked tab's group, recomputed on each tab click.
     */
    private int tabScrollOffset;
    /**
     * Tab index to that tab's videos; only list sizes are used, to turn a tab position into an
     * adapter position, which relies on videoList holding the groups in tab order.
     */
    private HashMap<Integer, List<VideoInfo>> groupedVideos = null;

    private View emptyView = null;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // 111 refreshes the whole adapter; 112, sent 200 ms after the first attach, scrolls
            // the tab strip back to its start.
            switch (msg.what) {
                case 111:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 112:
                    if (tabLayout != null) {
                        tabLayout.scrollTo(0, 0);
                    }
                    break;
            }
            return true;
        }
    });

    public TemplateBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TemplateAdapter2.OnItemSelectedListener itemClickListener = null;


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and then added with addView, so the root becomes a
        // direct child of this view.
        View root = inflater.inflate(R.layout.activity_video_select_new, this,
                false);
        tabLayout = root.findViewById(R.id.tab_layout);
        recyclerView = root.findViewById(R.id.recycler_view);

        placeholderLayout = root.findViewById(R.id.place_holder_layout);
        loadingView = root.findViewById(R.id.loadingview);
        emptyView = root.findViewById(R.id.layout_empty);
        TextView loadingText = placeholderLayout.findViewById(R.id.tx_loading);
        loadingText.setText(getResources().getString(R.string.loading_text) + "\n" + getResources().getString(R.string.loading_retry));
        addView(root);
    }

    public void setTabTitles(List<String> tabTitles) {
        // Also makes the no-data image and layout_data visible inside the empty view, which itself
        // stays as it is until showEmptyState or showLoading shows it.
        Glide.with(getContext()).load(R.drawable.ic_no_data).into((ImageView) emptyView.findViewById(R.id.nodata_imageview));
        emptyView.findViewById(R.id.layout_data).setVisibility(VISIBLE);
        // Creates one blank tab per title; custom views and text are filled in later by
        // setSelectd, and selectedIndex is reset so that call restyles everything.
        this.tabTitles.clear();
        this.tabTitles.addAll(tabTitles);
        this.tabLayout.removeAllTabs();
        selectedIndex = -1;
        for (int i = 0; i < this.tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
    }

    public void setData(List<VideoInfo> data,
                        HashMap<Integer, List<VideoInfo>> map,
                        List<String> titles,
                        TemplateAdapter2.OnItemSelectedListener itemClickListener
    ) {
        // Appends data to videoList rather than replacing it and keeps the given map reference;
        // titles do replace the old ones.
        this.videoList.addAll(data);
        this.groupedVideos = map;
        this.tabTitles.clear();
        this.tabTitles.addAll(titles);
        this.itemClickListener = itemClickListener;
        // Must run before tabs are clicked or the list is scrolled, since it creates
        // layoutManager, which both handlers use.
        setupRecyclerView();
    }

    /**
     * Highlights tab index and scrolls the tab strip toward it; on first use it gives each tab the
     * item_video_category view and its click handler.
     */
    private void setSelectd(int index) {
        if (this.tabLayout == null) {
            return;
        }
        if (this.selectedIndex == index) {
            return;
        }
        this.selectedIndex = index;
        int width = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.item_video_category);
                    tab.getCustomView().setOnClickListener(v -> {
                        // Clicks do nothing until groups exist, and tabs whose position is not
                        // below the map's size are ignored.
                        if (groupedVideos == null || groupedVideos.size() == 0) {
                            return;
                        }
                        if (tab.getPosition() >= groupedVideos.size()) {
                            return;
                        }
                        tabScrollOffset = 0;
                        // Sums the sizes of groups 0 to position-1: with groups of 5 and 3 items,
                        // clicking tab 2 scrolls the list to adapter position 8, and a missing
                        // group adds nothing.
                        for (int groupIndex = 0; groupIndex < tab.getPosition(); groupIndex++) {
                            if (groupedVideos.get(groupIndex) != null) {
                                tabScrollOffset += groupedVideos.get(groupIndex).size();
                            }
                        }
                        layoutManager.scrollToPositionWithOffset(tabScrollOffset, 0);
                    });

                }
                NotifyTextView tv = tab.getCustomView().findViewById(R.id.text);
                try {
                    // A tab without a matching title keeps whatever text its view already has.
                    if (i < tabTitles.size()) {
                        tv.setText(tabTitles.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (i == index) {
                    setTabSelectedStyle(tv);
                } else {
                    setTabUnselectedStyle(tv);
                }

                // Only tabs 1 to index-1 add to width: for index 3 the strip scrolls by the widths
                // of tabs 1 and 2, and a tab not yet measured contributes 0.
                if (i < index) {
                    if (i > 0 && tab != null && tab.getCustomView() != null) {
                        width += tab.getCustomView().getMeasuredWidth();
                    }
                }
            } // end if tab != null
        }
        tabLayout.smoothScrollTo(width, 0);
    }

    /**
     * Selected tabs use 15dp bold orange text and unselected ones 14dp normal white; the text
     * itself is set in setSelectd.
     */
    private void setTabSelectedStyle(TextView textView) {
        textView.setSelected(true);
        // 调整字体大小与样式
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(getResources().getColor(R.color.orange_e_u));
    }

    private void setTabUnselectedStyle(TextView textView) {
        textView.setSelected(false);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public void showEmptyState() {
        // Both the placeholder with the loading and retry text and the empty view are shown, and
        // the spinner is stopped.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.cancelAnimation();
        }
        placeholderLayout.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // The spinner is cancelled only if it is running, and every placeholder layer is hidden.
        if (loadingView != null && loadingView.isAnimating()) {
            loadingView.cancelAnimation();
        }
        placeholderLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        // RecyclerView配置
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Updates currentPosition and currentVideo, moves the tab highlight only when the item's
        // tab differs, then forwards the event to the listener given to setData.
        adapter = new TemplateAdapter2(getContext(), videoList, recyclerView, new TemplateAdapter2.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, VideoInfo videoInfo) {
                currentPosition = position;
                currentVideo = videoList.get(position);
                int index = getTabIndex(currentVideo);
                if (index != selectedIndex) {
                    setSelectd(index);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(position, videoInfo);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Old decorations are removed first so repeated setup does not stack spacing.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new TemplateDividerDecoration(8, 0, 6, adapter));
        // Tabs are rebuilt after the adapter and layoutManager are set, so their click handlers
        // scroll the new layout.
        refreshTabs();
        recyclerView.addOnScrollListener(scrollListener);
    }


    private void refreshTabs() {
        tabLayout.removeAllTabs();
        // Reset so setSelectd(0) is not skipped when tab 0 was already selected.
        selectedIndex = -1;
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        setSelectd(0);
        // Runs later on the UI thread, after this setup returns, and tells the outer listener
        // about item 0; nothing is sent for an empty list.
        tabLayout.post(() -> {
            if (itemClickListener != null && !videoList.isEmpty()) {
                itemClickListener.onItemSelected(0, videoList.get(0));
            }
        });
    }

    public void onSizeChanged(int w, int h) {

    }

    @Override
    public ViewGroup getTopContainer() {
        return null;
    }

    @Override
    protected ViewGroup getBottomContainer() {
        return null;
    }

    public String getCurFilterId() {
        // Returns null for -1, for any position past the end of videoList, and for a null entry.
        if (this.currentPosition == -1) {
            return null;
        } else {
            if (this.videoList != null && this.videoList.size() > 0 && this.videoList.size() > this.currentPosition) {
                VideoInfo item = this.videoList.get(this.currentPosition);
                if (item != null) {
                    return item.getUid();
                }
            }
        }
        return null;
    }

    public VideoInfo getCurFilterItem() {
        // Same bounds rules as getCurFilterId, but returns the VideoInfo itself.
        if (this.currentPosition == -1) {
            return null;
        } else {
            if (this.videoList != null && this.videoList.size() > 0 && this.videoList.size() > this.currentPosition) {
                VideoInfo item = this.videoList.get(this.currentPosition);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    public void refreshItem(int position) {
        // Posted so the change is applied on a later UI pass, and skipped once MiscUtils reports
        // the context destroyed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!MiscUtils.isContextDestroyed(getContext())) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach schedules message 112, so reattaching the view keeps the current
        // tab scroll.
        if (firstAttach) {
            handler.sendEmptyMessageDelayed(112, 200);
            firstAttach = false;
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!isAttachedToWindow()) {
                return;
            }
            try {
                // Both calls return RecyclerView.NO_POSITION (-1) when no item is fully visible;
                // the resulting get(-1) throws and the catch below drops that event.
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // While the selected item is fully visible, its tab wins over the first visible
                // item's tab.
                if (currentPosition >= firstVisibleItemPosition && currentPosition <= lastVisibleItemPosition) {
                    int index = getTabIndex(videoList.get(currentPosition));
                    if (index == selectedIndex) {
                        return;
                    } else {
                        setSelectd(index);
                    }
                } else {
                    int videoCount = videoList.size();
                    // A first position past the end of the list falls back to the last fully
                    // visible item.
                    if (firstVisibleItemPosition >= videoCount) {
                        firstVisibleItemPosition = lastVisibleItemPosition;
                    }
                    // Once the list is scrolled to its end and item 0 is not also visible, the
                    // last item decides the tab, so the final group's tab can win even when its
                    // first item never reaches the left edge.
                    if (firstVisibleItemPosition != 0 && lastVisibleItemPosition == videoCount - 1) {
                        firstVisibleItemPosition = lastVisibleItemPosition;
                    }
                    int index = getTabIndex(videoList.get(firstVisibleItemPosition));
                    if (index == selectedIndex) {
                        return;
                    }
                    setSelectd(index);
                }
            } catch (Exception e) {
                // 处理可能的异常
            }
        }
    };

    private int getTabIndex(VideoInfo videoInfo) {
        // A null item maps to tab 0.
        if (videoInfo == null) return 0;
        return videoInfo.getTabIndex();
    }

    public void showLoading() {
        // Shows the empty view with the spinner playing while hiding both the list and the
        // placeholder.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            loadingView.playAnimation();
        }
        placeholderLayout.setVisibility(View.GONE);
    }

}
