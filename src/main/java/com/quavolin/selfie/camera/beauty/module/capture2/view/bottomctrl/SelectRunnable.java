/*
 * Carries out a delayed selection on the owner view, reading and writing its package-private state
 * directly. The key picks one of four branches: an empty key clears the selection, the photo-frame
 * key selects the first item of a suitable page, "open_sence" only switches page, and any other
 * key is searched for as an effect uid. firstCallback runs only when a selection is cleared or
 * made, and secondCallback runs exactly once on every path.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SenceEffect;
import com.quavolin.selfie.camera.beauty.module.home.SceneDataManager;

import java.util.List;

class SelectRunnable implements Runnable {
    final DelayedSelectTask task;

    SelectRunnable(DelayedSelectTask delayedTask) {
        task = delayedTask;
    }

    public void run() {
        // An empty or null key clears every selection field and tells the listener with a null
        // effect. ViewPager clamps setCurrentItem(-1) to the first page, and refreshCurrent,
        // seeing currentPage -1, does not move it again.
        if (TextUtils.isEmpty(task.effectKey)) {
            task.owner.currentPage = -1;
            task.owner.selectedPage = -1;
            task.owner.selectedItem = -1;

            task.owner.curUid = "";
            task.owner.currentEffect = null;
            task.owner.viewPager.setCurrentItem(task.owner.currentPage);
            task.owner.setAdapterSelectedPos(-1);
            if (task.owner.listener != null) {
                task.owner.listener.onEffectSelected(null, task.owner.currentPage, -1 /* pos */);
            }

            task.owner.refreshCurrent();
            if (task.firstCallback != null) {
                task.firstCallback.onSuccess();
            }
        } else if ("select_photo_frame_1_0".equals(task.effectKey)) {
            int pagePosition = 2;
            for (int i = pagePosition; i < task.owner.scenePages.size(); ++i) {
                final SenceEffect.ItemsBean pageItem = task.owner.scenePages.get(i);
                if (pageItem == null) {
                    continue;
                }

                if (pageItem.code != null && pageItem.code.startsWith("camera_scenes_frame_bytedance")) {
                    continue;
                }

                List<BaseEffect> items = pageItem.list;
                if (items.size() > 1) {
                    BaseEffect item = items.get(0);

                    task.owner.currentPage = i;
                    task.owner.selectedPage = i;
                    task.owner.selectedItem = 0;

                    task.owner.curUid = item.uid;
                    task.owner.currentEffect = item;
                    task.owner.viewPager.setCurrentItem(task.owner.currentPage);
                    task.owner.setAdapterSelectedPos(0);
                    if (task.owner.listener != null) {
                        task.owner.listener.onEffectSelected(item, task.owner.currentPage, 0 /* pos */);
                    }
                    task.owner.refreshCurrent();
                    if (task.firstCallback != null) {
                        task.firstCallback.onSuccess();
                    }
                    break;
                }
            }
        } else if (TextUtils.equals(task.effectKey, "open_sence")) {
            int posNew = 1;
            String code = null;
            if (task.owner.scenePages.size() > 2) {
                code = task.owner.scenePages.get(2).code;
                if (code != null && code.startsWith("scene_new")) {
                    posNew = 2;
                }
            }
            task.owner.currentPage = posNew;
            task.owner.viewPager.setCurrentItem(task.owner.currentPage);
            task.owner.setSelectd(task.owner.currentPage);
            if (task.secondCallback != null) {
                task.secondCallback.onSuccess();
            }
            return;
        } else {
            for (int i = 0; i < task.owner.scenePages.size(); ++i) {
                if (i == 0 || i == 1) {
                    continue;
                }

                final SenceEffect.ItemsBean pageItem = task.owner.scenePages.get(i);
                if (pageItem == null) {
                    continue;
                }

                if (pageItem.code != null && pageItem.code.startsWith("scene_new")) {
                    continue;
                }

                List<BaseEffect> items = pageItem.list;
                for (int j = 0; j < items.size(); ++j) {
                    BaseEffect item = items.get(j);

                    if (task.effectKey.equals(item.uid)) {
                        task.owner.currentPage = i;
                        task.owner.selectedPage = i;
                        task.owner.selectedItem = j;

                        task.owner.curUid = task.effectKey;
                        task.owner.currentEffect = item;
                        task.owner.viewPager.setCurrentItem(task.owner.currentPage);

                        task.owner.setAdapterSelectedPos(j);
                        if (task.owner.listener != null) {
                            task.owner.listener.onEffectSelected(item, task.owner.currentPage, j);
                        }
                        task.owner.refreshCurrent();
                        // find the effect.
                        if (task.firstCallback != null) {
                            task.firstCallback.onSuccess();
                        }
                        if (task.secondCallback != null) {
                            task.secondCallback.onSuccess();
                        }
                        return;
                    }
                }
            }
            // With no match in the loaded pages, SceneDataManager is asked to fetch data for the
            // key; nothing is selected here.
            SceneDataManager.fetchSceneData(task.effectKey);
        }
        // Reached by every branch except "open_sence" and a uid hit, which call secondCallback
        // themselves.
        if (task.secondCallback != null) {
            task.secondCallback.onSuccess();
        }
    }
}
