/*
 * Loads and flattens filter data on an IO thread, then installs it in the panel on the main
 * thread. A run with no map reads getData() and then asks FilterLoader for network data; its
 * FilterDataCallback starts a second run with that map, which selects initFilterId.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.SpaceItemDecoration;
import com.quavolin.selfie.camera.beauty.module.utils.FilterLoader;

import java.util.ArrayList;
import java.util.HashMap;

class LoadFiltersTask extends ThreadUtils.SimpleTask<ArrayList<FilterSceneItem>> {
    final BaseFilterPanel panel;
    final HashMap map;
    final boolean restoreSelection;

    LoadFiltersTask(BaseFilterPanel panel, HashMap map, boolean restoreSelection) {
        this.panel = panel;
        this.map = map;
        this.restoreSelection = restoreSelection;
    }

    @Override
    public ArrayList<FilterSceneItem> doInBackground() throws Throwable {
        panel.dataLoaded = false;
        // The class-wide lock lets only one panel's load touch shared data at a time.
        synchronized (BaseFilterPanel.class) {
            HashMap data = map != null ? map : panel.getData();
            if (data == null) {
                return null;
            }
            ArrayList<FilterSceneItem> tempList = new ArrayList<>();
            panel.dataManager.setScenes(data);
            panel.loadTabNames();
            // Visits keys 0 to sceneMap.size()-1 in order, skipping absent ones, so the flat list
            // follows tab order.
            for (int index = 0; index <= panel.dataManager.sceneMap.size() - 1; index++) {
                ArrayList<FilterSceneItem> currentList = panel.dataManager.sceneMap.get(index);
                if (currentList != null) {
                    tempList.addAll(currentList);
                }
            }
            panel.markSeparators(tempList);
            return tempList;
        }
    }

    @Override
    public void onSuccess(ArrayList<FilterSceneItem> result) {
        // Stops when isActivityAlive() reports true, meaning MiscUtils reports the activity as
        // destroyed.
        if (panel.isActivityAlive()) {
            return;
        }
        if (panel.dataManager == null) {
            return;
        }
        if (result == null || panel.dataManager.sceneMap.isEmpty()) {
            return;
        }
        panel.recyclerView.clearOnScrollListeners();
        // The style's filter is applied only when no initFilterId is set.
        if (TextUtils.isEmpty(panel.initFilterId) && panel.initStyleBean != null && panel.initStyleBean.config != null) {
            panel.selectFilterFile(panel.initStyleBean.config.filterId, panel.initStyleBean.config.filterIntensity);
        }
        if (restoreSelection) {
            int showFilterIndex = panel.getShowFilterIndex();
            // For example, an index of 3 needs at least 4 items; otherwise the selection is
            // cleared.
            if (showFilterIndex != -1 && result.size() >= showFilterIndex + 1) {
                panel.selectedIndex = showFilterIndex;
                panel.selectedItem = result.get(showFilterIndex);
                panel.setFilter(panel.selectedItem, false);
                panel.updateAdapterTextColor();
            } else {
                panel.selectedIndex = -1;
            }
        }
        if (panel.selectedIndex != -1) {
            panel.updateIndicator(panel.selectedItem, false);
        } else {
            panel.updateIndicator(null, false);
        }
        panel.refreshTabs();
        panel.filterItems.clear();
        panel.filterItems.addAll(result);
        panel.notifyAdapterSafely();
        int spaceDp = SizeUtils.dp2px(2f);
        // Decorations are removed by index, and then a SpaceItemDecoration with 2dp spacing is
        // added over the new list.
        for (int i = 0; i < panel.recyclerView.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration itemDecoration = panel.recyclerView.getItemDecorationAt(i);
            panel.recyclerView.removeItemDecoration(itemDecoration);
        }
        panel.recyclerView.addItemDecoration(new SpaceItemDecoration(panel.dataManager, spaceDp, spaceDp, panel.filterItems));
        panel.dataLoaded = true;
        if (!panel.isAttachedToWindow()) {
            panel.onFirstLayout();
        }
        // Clearing first leaves scrollListener as the only scroll listener.
        panel.recyclerView.clearOnScrollListeners();
        panel.recyclerView.addOnScrollListener(panel.scrollListener);
        // The first pass chains the network load; a pass with a map selects initFilterId instead.
        if (map == null) {
            FilterLoader.getInstance().loadFilters(panel.getContext(), BaseFilterPanel.class, new FilterDataCallback(this));
        } else if (!TextUtils.isEmpty(panel.initFilterId)) {
            panel.selectFilterByUuid(panel.initFilterId, null);
        }
    }
}
