/*
 * Shows a bottom panel of poses as a horizontal list grouped under tabs. On construction it fills
 * the list from cached poses, then asks for the network list. The network result reaches the
 * handler, is merged with the cache, and the tabs and adapter are rebuilt. A scroll listener moves
 * the highlighted tab to match the selected or visible items, and tapping a tab scrolls the list
 * to that tab's first pose. Ratio changes restyle the tabs and the adapter, and PoseListener
 * receives selection, visibility and back-button events.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.app.listener.ThrottledClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData;
import com.quavolin.selfie.camera.beauty.common.utils.RatioUtils;
import com.quavolin.selfie.camera.beauty.common.utils.StatisticsManager;
import com.quavolin.selfie.camera.beauty.common.widget.NotifyTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.NetWorkErrorView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.PoseAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.AppStateUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PoseDataManager;
import com.quavolin.selfie.camera.beauty.module.utils.StartEndSpaceItemDecoration;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PoseView extends BaseBottomCtrlView {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private PoseAdapter adapter;

    private ImageView toggleButton;
    private PoseListener listener;

    /**
     * Starts at 0 and changes only in onRatioChanged. It is passed to each new adapter and picks
     * the colours of unselected tabs.
     */
    private int cameraRatio;

    /**
     * -1 means nothing is selected; resetTabs sets selectedTab back to -1 so that
     * setTabSelected(0) is not skipped.
     */
    private int selectedTab = -1;
    private int selectedPosition = -1;

    /**
     * tabNames and tabCounts line up by index. tabCounts is filled by buildTabNames and summed by
     * tab clicks to find the list index of a tab's first pose.
     */
    private ArrayList<String> tabNames;
    private ArrayList<Integer> tabCounts;
    private CenterLayoutManager layoutManager;
    private NetWorkErrorView networkErrorView;
    private LoadingView loadingView;

    /**
     * Blocks a second request while one is pending or done; it is cleared only when a result comes
     * back empty, so a later attach can try again.
     */
    private boolean dataRequested;

    private static final int MSG_POSE_TAB_AND_LIST = 2034;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the view;
     * loader callbacks are routed through it before touching views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_POSE_TAB_AND_LIST) {
                // A result that arrives after the activity is destroyed is dropped.
                if (getContext() instanceof Activity) {
                    if (AppStateUtils.isActivityDestroyed((Activity) getContext())) {
                        return true;
                    }
                }
                List<PoseNetData.PoseItemBean> netPoseItemBeans = null;
                if (msg.obj != null) {
                    netPoseItemBeans = (List<PoseNetData.PoseItemBean>) msg.obj;
                }
                // An empty or null result keeps the current list and clears the flag so the
                // request can be repeated.
                if (netPoseItemBeans == null || netPoseItemBeans.size() == 0) {
                    dataRequested = false;
                    return true;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(GONE);
                }
                // 更新数据，先移除之前添加的滚动监听，避免监听触发
                recyclerView.removeOnScrollListener(scrollListener);
                // The network items are merged into the cached list, and that merged list is what
                // the tabs and poses are built from.
                List<PoseNetData.PoseItemBean> cachedBeans =
                        PoseDataManager.getCachedPoses(getContext());
                PoseDataManager.mergePoses(cachedBeans, netPoseItemBeans);
                // Needs a fresh list because buildTabNames fills it with one count per tab.
                tabCounts = new ArrayList<>();
                tabNames = PoseDataManager.buildTabNames(cachedBeans, tabCounts);
                List<PoseNetData.PoseBean> poses = PoseDataManager.buildPoseBeans(getContext(), cachedBeans);
                updatePoseList(poses);
            }
            return true;
        }
    });
    /**
     * Replaced on every updatePoseList, so the old one must be removed before the list is rebuilt.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public PoseView(@NonNull Context context) {
        this(context, null);
    }

    public PoseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Maps the string to an ImageView.ScaleType, and any other value gives FIT_CENTER.
     * zipScaleType must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static ImageView.ScaleType toScaleType(PoseNetData.PoseBean poseBean) {
        switch (poseBean.zipScaleType) {
            case "FIT_XY":
                return ImageView.ScaleType.FIT_XY;
            case "FIT_START":
                return ImageView.ScaleType.FIT_START;
            case "FIT_END":
                return ImageView.ScaleType.FIT_END;
            case "CENTER":
                return ImageView.ScaleType.CENTER;
            case "CENTER_CROP":
                return ImageView.ScaleType.CENTER_CROP;
            case "CENTER_INSIDE":
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.FIT_CENTER;
        }
    }

    /**
     * Picks the image inside the pose's uid folder under the pose directory: ratios 1 and 8 give
     * 9v16.png, 3 gives 1v1.png, and all others, including 0, give 3v4.png.
     */
    public static File getPoseFile(Context context, PoseNetData.PoseBean poseBean, int ratio) {
        switch (ratio) {
            case 1:
            case 8:
                return new File(PoseFiles.getPoseDir(context), poseBean.uid + File.separator + "9v16.png");
            case 3:
                return new File(PoseFiles.getPoseDir(context), poseBean.uid + File.separator + "1v1.png");
            default:
                return new File(PoseFiles.getPoseDir(context), poseBean.uid + File.separator + "3v4.png");
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pose_layout, this, true);
        tabLayout = findViewById(R.id.pose_tabs);
        recyclerView = findViewById(R.id.pose_list);
        toggleButton = findViewById(R.id.toggle_layout_button);
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Converts 10dp to pixels for the start and end spacing; at density 3 this gives 30px.
        recyclerView.addItemDecoration(new StartEndSpaceItemDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))));

        toggleButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        // Cached poses are shown at once so the panel is not empty while the network request runs.
        tabCounts = new ArrayList<>();
        List<PoseNetData.PoseItemBean> themes = PoseDataManager.getCachedPoses(getContext());
        tabNames = PoseDataManager.buildTabNames(themes, tabCounts);
        List<PoseNetData.PoseBean> poses = PoseDataManager.buildPoseBeans(getContext(), themes);
        updatePoseList(poses);

        // Also called from onAttachedToWindow; the dataRequested guard keeps this from sending two
        // requests.
        requestPoseData();
        StatisticsManager.getInstance().logEvent("pose_button_display");
    }

    private void updatePoseList(List<PoseNetData.PoseBean> poses) {
        // An empty list leaves the existing adapter, tabs and selection untouched.
        if (poses.size() == 0) return;

        selectedPosition = -1;
        resetTabs();
        // Keeps the selected uid from the old adapter so that the selection can be restored in the
        // new one by uid.
        String currentSelectUid = adapter != null ? adapter.getSelectUid() : "";
        adapter = new PoseAdapter(getContext(), recyclerView, poses, cameraRatio, new PoseAdapter.PoseItemClickListener() {
            @Override
            public void onItemClick(PoseNetData.PoseBean item, int position) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    recyclerView.smoothScrollToPosition(selectedPosition);
                    if (listener != null) {
                        listener.onPoseSelected(item, position);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // If the selected item is not fully visible, the tab follows the first fully visible item,
        // or the last one once the list is scrolled to its end. Otherwise the tab follows the
        // selected item. Example: with 20 items and 15..19 fully visible, firstItem is not 0 and
        // lastItem is 19, so the target is item 19.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // NO_POSITION is returned when no item is fully visible, for example before
                // layout.
                if (firstItem == RecyclerView.NO_POSITION || lastItem == RecyclerView.NO_POSITION) {
                    return;
                }
                if (selectedPosition < firstItem || selectedPosition > lastItem) {
                    int itemCount = poses.size();
                    // Keeps the index inside this listener's own poses list.
                    if (firstItem >= itemCount) {
                        firstItem = lastItem;
                    }
                    int targetItem = firstItem;
                    // At the end of the list the last item decides the tab, so a short final tab
                    // can still be highlighted. When the first item is 0, the first item keeps
                    // priority.
                    if (firstItem != 0 && lastItem == itemCount - 1) {
                        targetItem = lastItem;
                    }
                    PoseNetData.PoseBean centerItem = poses.get(targetItem);
                    if (centerItem.tabIndex == selectedTab) {
                        return;
                    }
                    setTabSelected(centerItem.tabIndex);
                } else {
                    PoseNetData.PoseBean poseBean = poses.get(selectedPosition);
                    if (poseBean.tabIndex == selectedTab) {
                        return;
                    }
                    setTabSelected(poseBean.tabIndex);
                }
            }
        };
        // toSelect returns the new index of the stored uid, which becomes selectedPosition.
        if (!TextUtils.isEmpty(currentSelectUid)) {
            selectedPosition = adapter.toSelect(currentSelectUid);
        }
        // Added only after the adapter and selection are in place, so setup does not move the tab.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void requestPoseData() {
        // Does nothing if a request is already pending or done, or if there is no network.
        if (dataRequested || !AppStateUtils.isNetworkAvailable(getContext())) {
            return;
        }
        dataRequested = true;
        // The result is posted as a message so that merging and view updates run on the handler's
        // thread.
        PoseDataManager.getInstance().loadPoseList(getContext(), PoseView.class, new PoseDataManager.PoseDataCallback() {
            @Override
            public void onPoseListLoaded(List<PoseNetData.PoseItemBean> poseItemBeans) {
                Message msg = handler.obtainMessage(MSG_POSE_TAB_AND_LIST);
                msg.obj = poseItemBeans;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Does nothing if the position is already selected. Each tab's custom view is inflated on
     * first use, and the tab strip then scrolls by the summed widths of the tabs to the left.
     * Before layout those measured widths are 0.
     */
    private void setTabSelected(int position) {
        if (tabLayout == null) {
            return;
        }
        if (selectedTab == position) {
            return;
        }
        selectedTab = position;
        int offset = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.network_error_tabview);
                    // Sums the counts of the earlier tabs to get this tab's first list index.
                    // Example: counts [5,3,4] and a tap on tab 2 scroll to index 8.
                    tab.getCustomView().setOnClickListener(v -> {
                        int totalCount = 0;
                        for (int j = 0; j < tab.getPosition(); j++) {
                            totalCount += tabCounts.get(j);
                        }
                        layoutManager.scrollToPositionWithOffset(totalCount, 0);
                    });
                }
                NotifyTextView tabTextView = tab.getCustomView().findViewById(R.id.poseTabTextView);
                // Tabs without a name keep their old text instead of failing.
                if (i < tabNames.size()) {
                    tabTextView.setText(tabNames.get(i));
                }
                if (i == position) {
                    tabTextView.setSelected(true);
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tabTextView.setTextColor(getResources().getColor(R.color.pose_tab_selected));
                } else {
                    tabTextView.setSelected(false);
                    tabTextView.setTypeface((Typeface) null, Typeface.NORMAL);
                    if (RatioUtils.isTallRatio(cameraRatio)) {
                        tabTextView.setTextColor(getResources().getColor(R.color.pose_tab_foreground_tall));
                    } else {
                        tabTextView.setTextColor(getResources().getColor(R.color.pose_tab_foreground));
                    }
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                if (i < position) {
                    if (tab.getCustomView() != null) {
                        offset += tab.getCustomView().getMeasuredWidth();
                    }
                }
            }
        }
        tabLayout.smoothScrollTo(offset, 0);
    }

    /**
     * Recreates one empty tab per name, then selects tab 0, which fills in the custom views and
     * text.
     */
    private void resetTabs() {
        tabLayout.removeAllTabs();
        selectedTab = -1;
        for (int i = 0; i < tabNames.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        setTabSelected(0);
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    public boolean isPositionSelected(int position) {
        return this.selectedPosition == position;
    }

    /**
     * 选中指定下标的item
     */
    public void selectPosition(int position) {
        // Negative positions are ignored. A list must have been loaded first, because the adapter
        // exists only after updatePoseList got a non-empty list.
        if (position >= 0) {
            selectedPosition = adapter.toSelect(position);
        }
    }

    public void postAndNotifyAdapter(int position) {
        adapter.postAndNotifyAdapter(position);
    }

    public String getSelectUid() {
        return adapter.getSelectUid();
    }

    @Override
    public void onRatioChanged(int ratio, int height) {
        // The new ratio is stored even when there is no adapter yet, so the next adapter is
        // created with it. The base-class handling and restyling run only once an adapter exists.
        if (cameraRatio == ratio) {
            return;
        }
        cameraRatio = ratio;
        if (adapter == null) {
            return;
        }
        super.onRatioChanged(ratio, height);
        if (RatioUtils.isTallRatio(cameraRatio)) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pose_background_tall));
            // resetTabs runs after the new cameraRatio is set, so the unselected tabs get the
            // matching colour.
            resetTabs();
            adapter.setCameraRatio(cameraRatio);
            adapter.notifyDataSetChanged();
            toggleButton.setImageResource(R.drawable.ic_pose_toggle_hide);
        } else {
            setBackgroundColor(Color.WHITE);
            resetTabs();
            adapter.setCameraRatio(cameraRatio);
            adapter.notifyDataSetChanged();
            toggleButton.setImageResource(R.drawable.ic_pose_toggle_show);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setShow(true);
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
        // Retries the pose request on every attach; the guard in requestPoseData stops duplicates.
        requestPoseData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setShow(false);
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    public void setOnPoseListener(PoseListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the local index and the adapter's mark together so that hasSelection and the list
     * agree.
     */
    public void clearSelection() {
        selectedPosition = -1;
        adapter.cancelSelect();
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks set through setOnPoseListener; every call checks for null, so having no listener
     * is allowed.
     */
    public static abstract class PoseListener {
        public abstract void onVisibilityChanged(boolean visible);

        public abstract void onPoseSelected(PoseNetData.PoseBean poseBean, int position);

        public abstract void onBackClicked();
    }

}
