/*
 * Carries network filter data back into a BaseFilterView load. The list is turned into a tab-index
 * map with FilterNetManager.toSceneMap. A non-empty map goes to the owning view's loadFilters with
 * the task's selectShowFilter flag, and a null or empty map is dropped.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetData;
import com.quavolin.selfie.camera.beauty.module.utils.FilterNetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class NetFilterLoadCallback implements FilterNetManager.OnNetDataCallback {
    final LoadFiltersTask task;

    NetFilterLoadCallback(LoadFiltersTask task) {
        this.task = task;
    }

    @Override
    public void onNetDataLoaded(List<FilterNetData> filterNetDatas) {
        HashMap<Integer, ArrayList<FilterSceneItem>> pairs = FilterNetManager.toSceneMap(filterNetDatas);
        if (pairs != null && pairs.size() > 0) {
            task.owner.loadFilters(task.selectShowFilter, pairs);
        }
    }
}
