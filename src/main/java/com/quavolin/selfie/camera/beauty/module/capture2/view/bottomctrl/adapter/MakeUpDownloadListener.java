/*
 * Handles the end of one make-up item download for MakeUpAdapter. The constructor captures the
 * item, its title item, group index, adapter position and group. onResult then sets the item
 * status. On success it also selects the item through the adapter, stores the downloaded version
 * in preferences and in the database, and may notify the adapter's selection listener. The row at
 * the captured position is redrawn whether or not the download succeeded.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.widget.expandable.models.ExpandableGroup;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.module.utils.MakeUpDataManager.MakeUpDownloadCallback;

class MakeUpDownloadListener implements MakeUpDownloadCallback {
    final MakeUpAdapter adapter;
    final MakeUpDataItem item;
    final MakeUpTitleItem titleItem;
    final int groupIndex;
    final int position;
    final ExpandableGroup group;

    MakeUpDownloadListener(MakeUpAdapter adapter, MakeUpDataItem item, MakeUpTitleItem titleItem, int groupIndex, int position, ExpandableGroup group) {
        this.adapter = adapter;
        this.item = item;
        this.titleItem = titleItem;
        this.groupIndex = groupIndex;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            item.status = 1;
            // markSelected's return value decides below whether the selection listener is called.
            boolean changed = adapter.markSelected(titleItem, groupIndex, position);
            AppPrefs.getDefault().putInt(item.uid, item.versioncode);
            CleanerDbManager.getInstance().saveMakeUpDetail(new MakeUpNetDownloadDetail(item.uid, item.versioncode, "", ""));
            // Group index 0 never reaches the callback. group is cast to MakeUpTitleItem here, so
            // it must be one whenever this branch runs.
            if (groupIndex != 0 && changed && adapter.selectionListener != null) {
                adapter.selectionListener.onItemClicked((MakeUpTitleItem) group, item, groupIndex, position);
            }
        } else {
            item.status = 3;
        }
        adapter.notifyItemChanged(position);
    }
}
