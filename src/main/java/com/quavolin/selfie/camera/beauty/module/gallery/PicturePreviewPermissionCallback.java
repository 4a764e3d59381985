/*
 * Opens the editor, with its second argument true, for the media item at the activity's current
 * position. This happens on both grant and deny, unless the activity is already destroyed, and
 * only a grant logs a tracking event.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

/**
 * Opens the editor for the current picture once the permission request has finished.
 */

class PicturePreviewPermissionCallback implements PermissionUtils.SimpleCallback {
    final PicturePreviewActivity activity;
    /**
     * The value given at construction is passed to openEditor unchanged. The item itself is picked
     * from activity.currentPosition when the callback fires.
     */
    final int position;


    PicturePreviewPermissionCallback(PicturePreviewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onDenied() {
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }
        activity.openEditor(activity.mediaList.get(activity.currentPosition).getPathQBean().getObject(), true, position);
    }

    @Override
    public void onGranted() {
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }
        EventTracker.getInstance().logLocationPermissionClick("picModifyWatermark");
        activity.openEditor(activity.mediaList.get(activity.currentPosition).getPathQBean().getObject(), true, position);
    }
}
