/*
 * Runs the autosave step handed to ThemeUtils.runAfterPermission by PhotoProcessTask. It shows the
 * processed bitmap on the capture view, clears the preview for style shots, and logs a success
 * event for shots started in for-you or trending mode.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.graphics.Bitmap;

import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class PhotoSaveRunnable implements Runnable {
    final PhotoProcessTask processTask;
    final Bitmap bitmap;

    PhotoSaveRunnable(PhotoProcessTask processTask, Bitmap result) {
        this.processTask = processTask;
        this.bitmap = result;
    }

    @Override
    public void run() {
        PhotoShotCallback shotCallback = processTask.shotCallback;
        // The activity can be destroyed between scheduling and running, so the view and activity
        // are checked again here.
        if (shotCallback.controller.view == null ||
                MiscUtils.isActivityDestroyed(shotCallback.controller.view.getCaptureActivity())) {
            return;
        }
        shotCallback.controller.view.showCapturedBitmap(bitmap);
        if (shotCallback.fromStyle) {
            shotCallback.controller.view.clearPreview();
        }
        // For-you is checked first, so at most one success event is logged even if both flags are
        // set.
        if (shotCallback.forYou) {
            EventTracker.getInstance().logCaptureForYouSuccess(TrendingBannerManager.getInstance().trendingUid);
        } else if (shotCallback.trending) {
            EventTracker.getInstance().logCaptureTrendingSuccess(TrendingBannerManager.getInstance().trendingUid);
        }
    }
}
