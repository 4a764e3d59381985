/*
 * Takes the network filter list from FilterLoader, groups it by tab, and reloads the panel with
 * that map; a null or empty grouping leaves the current list unchanged.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetData;
import com.quavolin.selfie.camera.beauty.module.utils.FilterLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FilterDataCallback implements FilterLoader.LoadCallback {
    final LoadFiltersTask task;

    FilterDataCallback(LoadFiltersTask task) {
        this.task = task;
    }

    @Override
    public void onLoaded(List<FilterNetData> filterDataList) {
        HashMap<Integer, ArrayList<FilterSceneItem>> hashMap = FilterLoader.groupByTab(filterDataList);
        if (hashMap != null && hashMap.size() > 0) {
            task.panel.loadFilters(task.restoreSelection, hashMap);
        }
    }
}
