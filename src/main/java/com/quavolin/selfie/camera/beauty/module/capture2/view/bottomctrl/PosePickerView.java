/*
 * Shows a horizontal list of poses grouped under category tabs. It starts with locally built
 * defaults and replaces them once a network load merges extra items in. initView inflates the
 * layout, installs the default list through updatePoses and calls loadPoseData, whose callback
 * posts message 2034 to the handler. The handler merges the result into a fresh default list and
 * calls updatePoses again, which rebuilds the tabs, the adapter and a scroll listener that keeps
 * the highlighted tab in step with what is visible, while tab clicks scroll the list back to a
 * tab's first pose. selectedPose, selectedTab, tabTitles and tabCounts are shared by all of these
 * paths, and picks, close clicks and visibility changes go out through OnPoseListener.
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
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.NotifyTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.NetWorkErrorView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.PoseAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PoseDataManager;
import com.quavolin.selfie.camera.beauty.module.utils.StartEndSpaceItemDecoration;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PosePickerView extends BaseBottomView {
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private PoseAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;
    private CenterLayoutManager layoutManager;

    /**
     * Starts at 0 and is handed to each new PoseAdapter; applyTheme keeps it current even before
     * an adapter exists.
     */
    private int themeMode;
    /**
     * Parallel lists filled by PoseDataManager.collectTitles: tabTitles holds one title per tab
     * and tabCounts the number of poses in that tab, in list order, which the tab click handler
     * sums to find a tab's first position.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<Integer> tabCounts;

    private LoadingView loadingView;
    private NetWorkErrorView networkErrorView;
    private OnPoseListener poseListener;

    /**
     * -1 means no tab is highlighted; resetTabs sets it back to -1 so that its call to
     * setTabSelected(0) is not skipped by the equality guard there.
     */
    private int selectedTab = -1;
    /**
     * Adapter position of the picked pose, or -1 for none.
     */
    private int selectedPose = -1;
    /**
     * Set when a load starts and cleared only when the result is empty, so a successful load is
     * not repeated on later attaches while an empty one can be retried.
     */
    private boolean loadRequested;

    public abstract static class OnPoseListener {
        public abstract void onPoseSelected(PoseNetData.PoseBean bean, int index);

        public abstract void onClose();

        public abstract void onShowChanged(boolean show);
    }

    /**
     * Bound to the Looper current when the view is built, so the load callback hands its result
     * over through a message and the view work below happens on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 2034) {
                // Results arriving after the hosting activity is destroyed are dropped.
                if (getContext() instanceof Activity && MiscUtils.isActivityDestroyed((Activity) getContext())) {
                    return true;
                }
                List<PoseNetData.PoseItemBean> List = null;
                if (msg.obj != null) {
                    List = (java.util.List<PoseNetData.PoseItemBean>) msg.obj;
                }
                // An empty or missing result keeps the defaults already shown and lets a later
                // loadPoseData call try again.
                if (List == null || List.size() == 0) {
                    loadRequested = false;
                    return true;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(GONE);
                }
                // The old listener refers to the old pose list and updatePoses adds a new one, so
                // removing it first keeps two listeners from driving the tabs.
                recyclerView.removeOnScrollListener(scrollListener);
                // Network items are merged into a freshly built default list, so the defaults
                // remain present after a successful load.
                List<PoseNetData.PoseItemBean> poseItemBeanList = PoseDataManager.buildDefaultPoses(getContext());
                PoseDataManager.mergePoseItems(poseItemBeanList, List);
                tabCounts = new ArrayList<>();
                tabTitles = PoseDataManager.collectTitles(poseItemBeanList, tabCounts);
                updatePoses(PoseDataManager.collectPoseBeans(getContext(), poseItemBeanList));
            }
            return true;
        }
    });

    public PosePickerView(@NonNull Context context) {
        this(context, null);
    }

    public PosePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pose_picker, this, true);

        tabLayout = findViewById(R.id.tl_tab);
        recyclerView = findViewById(R.id.rv_content);
        closeButton = findViewById(R.id.iv_close);

        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        int space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(new StartEndSpaceItemDecoration(space));

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (poseListener != null) {
                    poseListener.onClose();
                }
            }
        });

        // 将本地数据设置为列表借口失败后的默认数据
        List<PoseNetData.PoseItemBean> defaultPoseItemBeanList = PoseDataManager.buildDefaultPoses(getContext());
        tabCounts = new ArrayList<>();
        tabTitles = PoseDataManager.collectTitles(defaultPoseItemBeanList, tabCounts);
        updatePoses(PoseDataManager.collectPoseBeans(getContext(), defaultPoseItemBeanList));

        // 请求pose列表数据
        loadPoseData();

        EventTracker.getInstance().logEvent("pose_button_display");
    }

    /**
     * Rebuilds tabs, adapter and scroll listener for a new pose list while carrying the selection
     * over by uid; an empty list leaves the current content untouched.
     */
    private void updatePoses(List<PoseNetData.PoseBean> poses) {
        if (poses.size() == 0) {
            return;
        }
        selectedPose = -1;
        resetTabs();

        // The uid picked in the previous adapter is read before that adapter is replaced and
        // reselected afterwards, so a pick survives the switch from default to merged data.
        String selectUids = "";
        if (adapter != null) {
            selectUids = adapter.getSelectedUid();
        }
        adapter = new PoseAdapter(getContext(), recyclerView, poses, themeMode, new PoseAdapter.PoseSelectListener() {
            @Override
            public void onPoseSelected(PoseNetData.PoseBean bean, int index) {
                // Repeat picks of the same index are ignored; a new pick is scrolled into view and
                // forwarded to poseListener.
                if (selectedPose != index) {
                    selectedPose = index;
                    recyclerView.smoothScrollToPosition(selectedPose);
                    if (poseListener != null) {
                        poseListener.onPoseSelected(bean, index);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only completely visible items count; while none is fully visible the tab stays
                // as it is.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                    return;
                }
                // While the picked pose is fully on screen, its tab wins over the scroll position.
                if (selectedPose >= first && selectedPose <= last) {
                    int tab = poses.get(selectedPose).tabIndex;
                    if (tab == selectedTab) {
                        return;
                    }
                    setTabSelected(tab);
                } else {
                    // Otherwise the first fully visible pose decides, except at the right end:
                    // with 20 poses, first 15 and last 19, index becomes 19, so the last tab
                    // lights up even if its poses never reach the left edge.
                    int size = poses.size();
                    int index = first >= size ? last : first;
                    if (index != 0 && last == size - 1) {
                        index = last;
                    }
                    int tab = poses.get(index).tabIndex;
                    if (tab == selectedTab) {
                        return;
                    }
                    setTabSelected(tab);
                }
            }
        };
        if (!TextUtils.isEmpty(selectUids)) {
            // selectByUid returns the position it found, which becomes selectedPose.
            selectedPose = adapter.selectByUid(selectUids);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Skipped while a request is outstanding or after one succeeded, and when no network is
     * available; in that last case nothing is flagged, so the next attach tries again.
     */
    private void loadPoseData() {
        if (loadRequested || !MiscUtils.isNetworkAvailable(getContext())) {
            return;
        }
        loadRequested = true;
        PoseDataManager.getInstance().loadPoses(getContext(), PosePickerView.class, new PoseDataManager.PoseLoadCallback() {
            @Override
            public void onPosesLoaded(List<PoseNetData.PoseItemBean> items) {
                Message msg = handler.obtainMessage(2034);
                msg.obj = items;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Highlights tab index and scrolls the tab strip toward it. Custom tab views are created
     * lazily here, each with a click handler that jumps the list to the tab's first pose: with
     * tabCounts [5, 8, 3], clicking tab 2 scrolls to position 5 + 8 = 13.
     */
    private void setTabSelected(int index) {
        if (tabLayout == null) {
            return;
        }
        if (selectedTab == index) {
            return;
        }
        selectedTab = index;
        int scrollX = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.view_pose_category_tab);
                    tab.getCustomView().setOnClickListener(v -> {
                        int to = 0;
                        for (int j = 0; j < tab.getPosition(); j++) {
                            to += tabCounts.get(j);
                        }
                        layoutManager.scrollToPositionWithOffset(to, 0);
                    });
                }
                NotifyTextView textView = tab.getCustomView().findViewById(R.id.tv_pose_category);
                // Titles are guarded by size because the tab count and tabTitles are tied together
                // only through resetTabs.
                if (i < tabTitles.size()) {
                    textView.setText(tabTitles.get(i));
                }
                if (i == index) {
                    textView.setSelected(true);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(getResources().getColor(R.color.common_resource_FF7EA6));
                } else {
                    textView.setSelected(false);
                    textView.setTypeface(null, Typeface.NORMAL);
                    if (ThemeUtils.isDarkTheme(themeMode)) {
                        textView.setTextColor(getResources().getColor(R.color.common_resource_C4C4DE));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.common_resource_808098));
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }

                // scrollX sums the measured widths of the tabs before the highlighted one; a view
                // not yet measured adds 0.
                if (i < index && tab.getCustomView() != null) {
                    scrollX += tab.getCustomView().getMeasuredWidth();
                }
            }
        }
        tabLayout.smoothScrollTo(scrollX, 0);
    }

    /**
     * Recreates one empty tab per title and highlights the first; setTabSelected is what fills in
     * and colours the tab views, so this runs whenever the pose list or theme changes.
     */
    private void resetTabs() {
        tabLayout.removeAllTabs();
        selectedTab = -1;
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        setTabSelected(0);
    }

    /**
     * Picks the pose image variant for ratioSpec: 1 and 8 give 9v16.png, 3 gives 1v1.png, and 0, 2
     * and any other value give 3v4.png, all inside the pose's uid folder under PoseDownloader's
     * directory.
     */
    public static File getPoseImageFile(Context context, PoseNetData.PoseBean bean, int ratioSpec) {
        switch (ratioSpec) {
            case 0:
            case 2:
            default:
                return new File(PoseDownloader.getPoseDir(context), bean.uid + File.separator + "3v4.png");
            case 1:
            case 8:
                return new File(PoseDownloader.getPoseDir(context), bean.uid + File.separator + "9v16.png");
            case 3:
                return new File(PoseDownloader.getPoseDir(context), bean.uid + File.separator + "1v1.png");
        }
    }

    /**
     * Maps zipScaleType to a ScaleType by exact name, keeping FIT_CENTER for any other string; the
     * string switch needs a non-null value.
     */
    public static ImageView.ScaleType getScaleType(PoseNetData.PoseBean poseBean) {
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        switch (poseBean.zipScaleType) {
            case "FIT_XY":
                scaleType = ImageView.ScaleType.FIT_XY;
                break;
            case "FIT_START":
                scaleType = ImageView.ScaleType.FIT_START;
                break;
            case "FIT_END":
                scaleType = ImageView.ScaleType.FIT_END;
                break;
            case "CENTER":
                scaleType = ImageView.ScaleType.CENTER;
                break;
            case "CENTER_CROP":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case "CENTER_INSIDE":
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
        }
        return scaleType;
    }

    public boolean hasSelectedPose() {
        return selectedPose != -1;
    }

    public boolean isPoseSelected(int index) {
        return selectedPose == index;
    }

    /**
     * Negative positions are ignored; the adapter returns the position it actually selected, which
     * is stored.
     */
    public void selectPosition(int pos) {
        if (pos >= 0) {
            selectedPose = adapter.selectItem(pos);
        }
    }

    public void scrollToPose(int pos) {
        adapter.updatePosition(pos);
    }

    @Override
    public void applyTheme(int themeMode, int statusBarColor) {
        if (this.themeMode == themeMode) {
            return;
        }
        this.themeMode = themeMode;
        if (adapter == null) {
            //没有adapter时无需切换，创建adapter时会使用最新的themeMode
            return;
        }
        super.applyTheme(themeMode, statusBarColor);
        if (ThemeUtils.isDarkTheme((themeMode))) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pose_background_night));
            resetTabs();
            adapter.notifyDataSetChanged();
            closeButton.setImageResource(R.drawable.btn_close_dialog_night_icon);
        } else {
            setBackgroundColor(Color.WHITE);
            resetTabs();
            adapter.notifyDataSetChanged();
            closeButton.setImageResource(R.drawable.btn_close_dialog_icon);
        }
    }

    public String getSelectUid() {
        return adapter.getSelectedUid();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setShow(true);
        if(poseListener != null){
            poseListener.onShowChanged(true);
        }
        loadPoseData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setShow(false);
        if(poseListener != null) {
            poseListener.onShowChanged(false);
        }
    }

    public void setOnPoseListener(OnPoseListener listener) {
        this.poseListener = listener;
    }

    /**
     * Clears both this view's and the adapter's selection and rebinds all items; poseListener is
     * not told.
     */
    public void resetSelection() {
        selectedPose = -1;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }
}
