/*
 * Hosts the makeup panel: a horizontal list of makeup groups and items, filled from MakeUpAssetMgr
 * and rebuilt with a fresh adapter whenever new titles arrive. A main-looper handler merges
 * repeated list-refresh requests into one and schedules delayed scrolls after taps. Adapter
 * callbacks record the current title and item and use the previous click to tell the listener
 * whether the item changed or the same one was tapped again. The view registers with EventBus
 * while attached, and download-complete events trigger a refresh. initViews runs from
 * onFinishInflate, so the layout's children must already be inflated.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.asset.MakeUpAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.event.MakeupDownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetData;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.BeautyPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAnimator;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.BlockTextView;
import com.quavolin.selfie.camera.beauty.module.utils.MakeUpDataManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupView extends FrameLayout {

    private RecyclerView recyclerView;

    public MakeUpAdapter adapter;
    private BlockTextView blockTextView;
    private TextView tipTextView;
    private MakeUpDataItem curDataItem;
    private MakeUpTitleItem curTitleItem;
    private MakeupListener listener;
    /**
     * Passed to each item's progress getter and setter and to the adapter, so progress is read and
     * written for the current mode only.
     */
    private boolean capture = true;
    /**
     * Together with lastIndex, holds the previous click; -1 means no click yet, so the first click
     * after a reset always counts as a change.
     */
    private int lastPos = -1;
    private int lastIndex = -1;
    private static final int REQUEST_NOTIFY_DATA_CHANGE = 1113;
    private static final int REQUEST_UPDATE_TITLE_POS = 1111;
    private static final int REQUEST_UPDATE_DATA_POS = 1112;

    /**
     * All three requests run on the main thread; returning false only lets the Handler's own empty
     * handleMessage run as well.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_NOTIFY_DATA_CHANGE: {
                    // A detached list has nothing on screen to refresh, so the request is dropped.
                    if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
                        break;
                    }
                    // RecyclerView rejects notifyDataSetChanged during a layout pass, so the
                    // refresh is posted to run after it, and retried every 50 ms if a layout is
                    // still running then.
                    if (recyclerView.isComputingLayout()) {
                        recyclerView.post(() -> {
                            if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
                                return;
                            }
                            if (recyclerView.isComputingLayout()) {
                                handler.removeMessages(REQUEST_NOTIFY_DATA_CHANGE);
                                handler.sendEmptyMessageDelayed(REQUEST_NOTIFY_DATA_CHANGE, 50);
                            } else if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case REQUEST_UPDATE_TITLE_POS: {
                    int position = msg.arg1;
                    // The cast relies on initViews having installed a CenterLayoutManager.
                    CenterLayoutManager layoutManager = (CenterLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToCenter(recyclerView, position);
                    break;
                }
                case REQUEST_UPDATE_DATA_POS: {
                    int position = msg.arg1;
                    // arg1 carries the adapter position of the clicked item.
                    recyclerView.smoothScrollToPosition(position);
                    break;
                }
            }
            return false;
        }
    });

    public MakeupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_tabs);
        blockTextView = findViewById(R.id.id_block_text);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        MakeUpAnimator itemAnimator = new MakeUpAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // Binding an empty list first gives the view a working adapter and callbacks before any
        // data arrives.
        ArrayList<MakeUpTitleItem> result = new ArrayList<>();
        bindAdapter(result);

        MakeUpAssetMgr.getInstance().syncNetData(getContext(), new MakeUpDataManager.MakeUpListCallback() {
            @Override
            public void onListLoaded(List<MakeUpNetData.MakeUpNetItemBean> list) {
                // Both callbacks hand their work to the main-thread handler before touching the
                // adapter.
                handler.post(() -> {
                    List<MakeUpNetData.MakeUpNetItemBean> filteredList = new ArrayList<>();
                    if (list == null || list.size() <= 0 || adapter == null) return;
                    // facial and hair tabs are left out of this panel
                    for (MakeUpNetData.MakeUpNetItemBean item : list) {
                        // Tabs whose code starts with either prefix are dropped by a prefix match,
                        // so any suffix after these names is excluded too.
                        if (item.code.startsWith("makeup_tab_facial") || item.code.startsWith("makeup_tab_hair")) {
                            continue;
                        }
                        filteredList.add(item);
                    }
                    ArrayList<MakeUpTitleItem> result =new ArrayList<>();
                    // The empty result list is handed to getTitleItems and bound only afterwards.
                    MakeUpAssetMgr.getInstance().getTitleItems(filteredList, result);
                    bindAdapter(result);
                    MakeUpAssetMgr.getInstance().setTitleItems(result);
                });
            }

            @Override
            public void onTitlesLoaded(List<MakeUpTitleItem> list) {
                handler.post(() -> {
                    if (list == null || list.size() <= 0 || adapter == null) {
                        return;
                    }
                    // The same copy goes to the adapter and the asset manager, so both see one
                    // list, separate from the one passed in.
                    ArrayList<MakeUpTitleItem> copy = new ArrayList<>(list);
                    bindAdapter(copy);
                    MakeUpAssetMgr.getInstance().setTitleItems(copy);
                });
            }
        });
    }

    /**
     * Each call replaces the adapter; the old adapter's state is read first and restored into the
     * new one, so a data reload keeps that state. The adapter gets scheduleNotify as its refresh
     * callback.
     */
    private void bindAdapter(ArrayList<MakeUpTitleItem> result) {
        MakeUpAdapter.MakeUpState state = null;
        if (adapter != null) state = adapter.getState();
        adapter = new MakeUpAdapter(result, 8, this::scheduleNotify);
        if (state != null) adapter.restoreState(state);
        adapter.setSelectionListener(new MakeUpAdapter.SelectionListener() {
            @Override
            public void onGroupToggled(boolean selected, int position, MakeUpDataItem child, String parentTitle) {
                // Removing both pending scroll messages means only the latest tap scrolls;
                // selecting a group centers it after 200 ms.
                if (selected) {
                    handler.removeMessages(REQUEST_UPDATE_DATA_POS);
                    handler.removeMessages(REQUEST_UPDATE_TITLE_POS);
                    Message msg = new Message();
                    msg.what = REQUEST_UPDATE_TITLE_POS;
                    msg.arg1 = position;
                    handler.sendMessageDelayed(msg, 200);
                }
                if (listener != null) {
                    listener.onItemSelected(selected, position, child, parentTitle);
                }
            }

            @Override
            public void onItemClicked(MakeUpTitleItem parentTitle, MakeUpDataItem makeUpDataItem, int index, int adapterPosition) {
                // A click at index 0 does not scroll. For example, a click at index 2 on adapter
                // position 5 sends a scroll to position 5 after 100 ms.
                if (index != 0) {
                    handler.removeMessages(REQUEST_UPDATE_DATA_POS);
                    handler.removeMessages(REQUEST_UPDATE_TITLE_POS);
                    Message msg = new Message();
                    msg.what = REQUEST_UPDATE_DATA_POS;
                    msg.arg1 = adapterPosition;
                    handler.sendMessageDelayed(msg, 100);
                }
                curTitleItem = parentTitle;
                curDataItem = makeUpDataItem;
                // Two clicks on the same position and index, e.g. (5, 2) then (5, 2), give
                // onItemChanged first and onSameItemClick second.
                if (lastPos == adapterPosition && lastIndex == index) {
                    if (listener != null) {
                        listener.onSameItemClick(parentTitle, makeUpDataItem);
                    }
                } else if (listener != null) {
                    listener.onItemChanged(parentTitle, makeUpDataItem, index);
                }
                lastPos = adapterPosition;
                lastIndex = index;
            }

            @Override
            public void onDownloadStarted() {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public MakeUpDataItem getCurMakeUpDataItem() {
        return curDataItem;
    }

    public MakeUpTitleItem getCurMakeUpTitleItem() {
        return curTitleItem;
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.collapseAll();
        }
    }

    /**
     * The tip appears only while the block view is visible and a tip view was supplied through
     * setTipTextView.
     */
    public void showTipText() {
        if (blockTextView.getVisibility() == View.VISIBLE) {
            if (tipTextView != null) {
                tipTextView.setText(getResources().getString(R.string.beauty_sku_product_tip));
                tipTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBlockView() {
        if (blockTextView != null) {
            blockTextView.setVisibility(View.GONE);
        }
    }

    public void hideTipText() {
        if (tipTextView != null) {
            tipTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if an object registers twice, so the check guards repeated attaches.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending refresh so it cannot fire after the view leaves the window.
        handler.removeMessages(REQUEST_NOTIFY_DATA_CHANGE);
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, which initViews needs for findViewById.
        initViews();
    }

    /**
     * Delivered on the main thread; only items flagged with endAnimFlag trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MakeupDownloadProgressEvent event) {
        if (event == null) {
            return;
        }
        if (event.makeUpDataItem == null) {
            return;
        }
        if (event.makeUpDataItem.endAnimFlag) {//下载完成
            scheduleNotify();
        }
    }

    /**
     * Checks the current item first, then every item under every title, and returns true at the
     * first one whose progress differs from its defaultProgress.
     */
    public boolean hasProgressChanges() {
        MakeUpDataItem curMakeUpDataItem = getCurMakeUpDataItem();
        if (curMakeUpDataItem != null && curMakeUpDataItem.progress != curMakeUpDataItem.defaultProgress) {
            return true;
        }
        if (adapter != null) {
            ArrayList<MakeUpTitleItem> titles = adapter.getTitleItems();
            if (titles == null) {
                return false;
            }
            for (MakeUpTitleItem title : titles) {
                List<MakeUpDataItem> dataItems = title.getItems();
                if (dataItems != null) {
                    for (MakeUpDataItem dataItem : dataItems) {
                        if (dataItem == null) continue;
                        if (dataItem.progress != dataItem.defaultProgress) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * With no groups this is false; otherwise it reports whether the adapter has an expanded
     * group.
     */
    public boolean hasSelectedItem() {
        if (adapter != null && adapter.getGroups().size() > 0) {
            return adapter.hasExpandedGroup();
        }
        return false;
    }

    /**
     * Clears the BeautyPrefs store, sets each item back to its defaultProgress for the current
     * capture mode, then clears the hair selection and collapses all groups.
     */
    public void resetProgress() {
        BeautyPrefs.getInstance().clear();
        if (adapter != null) {
            ArrayList<MakeUpTitleItem> titles = adapter.getTitleItems();
            if (titles != null) {
                for (MakeUpTitleItem title : titles) {
                    List<MakeUpDataItem> dataItems = title.getItems();
                    if (dataItems != null) {
                        for (MakeUpDataItem dataItem : dataItems) {
                            if (dataItem == null) continue;
                            dataItem.setProgress(capture, dataItem.defaultProgress);
                        }
                    }
                }
            }
        }
        refreshItems();
        resetAdapter();
    }

    public void refreshItems() {
        if (adapter != null) {
            adapter.clearHairSelection();
        }
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
        if (adapter != null) {
            adapter.setProgressEnabled(capture);
        }
    }

    public void setForbidFlag(boolean isVision) {
        if (isVision) {
            blockTextView.setVisibility(VISIBLE);
            if (ThemeUtils.isDarkTheme(adapter.getTheme())) {
                blockTextView.setBackgroundResource(R.drawable.beauty_forbid_editor_tip_shape_night);
            } else {
                blockTextView.setBackgroundResource(R.drawable.beauty_forbid_editor_tip_shape);
            }
        } else {
            blockTextView.setVisibility(GONE);
        }
    }

    public void setObserver(MakeupListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the click memory makes the next click report a change even if it matches the one
     * before the style was applied.
     */
    public void setSelectedPos(StyleResponseBean.StyleBean initialStyle) {
        if (adapter != null) {
            lastPos = -1;
            lastIndex = -1;
            adapter.applyStyle(initialStyle);
            scheduleNotify();
        }
    }

    public void setTipTextView(TextView tip) {
        tipTextView = tip;
    }

    /**
     * Scrolls to the start and forgets the previous click before resetting the adapter.
     */
    public void resetSelection() {
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            lastPos = -1;
            lastIndex = -1;
            adapter.reset();
        }
    }

    /**
     * Stores the current item's progress for the current mode under its uid; nothing is saved with
     * no current item or an empty uid.
     */
    public void saveProgress() {
        if (curDataItem != null) {
            if (!TextUtils.isEmpty(curDataItem.uid)) {
                BeautyPrefs.getInstance().putInt(curDataItem.uid, curDataItem.getProgress(capture));
            }
        }
    }

    public void applyStyle(StyleResponseBean.StyleBean style, MakeUpAdapter.UsageReporter styleUsageReporter) {
        if (adapter != null) {
            adapter.applyStyleWithReport(style, styleUsageReporter);
            scheduleNotify();
        }
    }

    /**
     * Removing before sending keeps at most one refresh queued, so bursts of calls cause a single
     * notifyDataSetChanged.
     */
    public void scheduleNotify() {
        handler.removeMessages(REQUEST_NOTIFY_DATA_CHANGE);
        handler.sendEmptyMessage(REQUEST_NOTIFY_DATA_CHANGE);
    }

    /**
     * The theme is stored in the adapter, which setForbidFlag later reads; the block background
     * changes only while the block view is visible.
     */
    public void updateForbidBackground(int theme) {
        adapter.setTheme(theme);
        scheduleNotify();
        if (blockTextView.getVisibility() == View.VISIBLE) {
            if (ThemeUtils.isDarkTheme(theme)) {
                blockTextView.setBackgroundResource(R.drawable.beauty_forbid_editor_tip_shape_night);
            } else {
                blockTextView.setBackgroundResource(R.drawable.beauty_forbid_editor_tip_shape);
            }
        }
    }

    public interface MakeupListener {
        void onItemSelected(boolean selected, int pos, MakeUpDataItem item, String hint);

        void onSameItemClick(MakeUpTitleItem title, MakeUpDataItem item);

        void onClear();

        void onItemChanged(MakeUpTitleItem title, MakeUpDataItem item, int pos);

    }
}
