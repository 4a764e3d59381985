/*
 * Selects the first list item whose uuid matches the task's, either applying it with its saved
 * intensity or holding it back for a reward.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.view.View;

import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;

class SelectFilterRunnable implements Runnable {
    private final SelectFilterTask task;

    SelectFilterRunnable(SelectFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        for (int index = 0; index < task.panel.filterItems.size(); index++) {
            if (task.uuid.equals(task.panel.filterItems.get(index).getUuid())) {
                // selectedIndex moves even when the reward path is taken.
                task.panel.selectedIndex = index;
                FilterSceneItem item = task.panel.filterItems.get(index);
                // A null item, a ready item, no listener, no ad, or a forbidden uuid all skip the
                // reward and apply at once, then call the callback.
                if (item == null || item.status == 1 || task.panel.rewardShowListener == null || !item.isShowAd() || AdManager.getInstance().isForbiddenActivity(item.getUuid())) {
                    task.panel.updateAdapterTextColor();
                    if (task.panel.getVisibility() == View.VISIBLE) {
                        task.panel.filterAdapter.selectPosition(task.panel.selectedIndex);
                    }
                    task.panel.selectedItem = item;
                    task.panel.intensity = AppPrefs.getDefault().getInt(task.panel.selectedItem.uuid, task.panel.selectedItem.getDefaultIntensity());
                    task.panel.setFilter(item, false);
                    task.panel.refreshSelection();
                    if (task.callback != null) {
                        task.callback.onSuccess();
                    }
                } else {
                    // reapplyPending later retries this uuid; the callback is not called here, and
                    // nothing happens at all when no item matches.
                    task.panel.pendingUuid = task.uuid;
                    task.panel.rewardShowListener.onAdResult(RewardCheckShowUIBean.TYPE_FILTER, task.uuid);
                }
                break;
            }
        }
    }
}
