/*
 * Does the per-shot image work on an IO thread and then decides what the user sees. doInBackground
 * copies the screenshot and hands it to MiscUtils.processBitmapWithWatermark with the session
 * path, screen height, watermark and preview bitmap. keepDefault is the inverse of
 * BeautyConfig.autoSave. onSuccess either saves through PhotoSaveRunnable after a permission step
 * or opens the picture preview, and always finishes the shot's UI state.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class PhotoProcessTask extends ThreadUtils.SimpleTask<Bitmap> {
    final Bitmap sourceBitmap;
    final PhotoShotCallback shotCallback;

    PhotoProcessTask(PhotoShotCallback shotCallback, Bitmap resultBitmap) {
        this.shotCallback = shotCallback;
        this.sourceBitmap = resultBitmap;
    }

    @Override
    public Bitmap doInBackground() throws Throwable {
        // copy with true gives a mutable ARGB_8888 bitmap, so processing can draw on it without
        // changing the recorder's screenshot.
        Bitmap newBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        CaptureActivity captureActivity = shotCallback.controller.view.getCaptureActivity();
        String sessionName = shotCallback.controller.sessionName;
        int previewHeight = shotCallback.controller.view.getScreenHeight();
        boolean keepDefault = !BeautyConfig.autoSave;
        return MiscUtils.processBitmapWithWatermark(captureActivity, sessionName, newBitmap, previewHeight, keepDefault, shotCallback.watermark, shotCallback.sourceBitmap);
    }

    @Override
    public void onSuccess(Bitmap result) {
        // The activity may have ended while the background work ran; nothing below runs in that
        // case, including the tip reset.
        if (shotCallback.controller.view == null || MiscUtils.isActivityDestroyed(shotCallback.controller.view.getCaptureActivity())) {
            return;
        }
        // A null or recycled result counts as failure: a toast is shown, and in autosave mode a
        // style shot's preview is cleared.
        if (result == null || result.isRecycled()) {
            ConfirmDialog.showToast(shotCallback.controller.view.getCaptureActivity().getString(2131886984));
            if (BeautyConfig.autoSave) {
                if (shotCallback.fromStyle) {
                    shotCallback.controller.view.clearPreview();
                }
            }
        } else {
            if (BeautyConfig.autoSave) {
                ThemeUtils.runAfterPermission(shotCallback.controller.view.getCaptureActivity(), new PhotoSaveRunnable(this, result), "autoSavePic");
            } else {
                shotCallback.controller.openPreview(result, shotCallback.forYou, shotCallback.trending);
            }
        }
        // Runs on both success and failure. It dismisses dialogs and cancels the pending hide from
        // takePhoto, for example the 1500 ms one, then re-posts it at 100 ms.
        shotCallback.controller.view.dismissDialogs();
        shotCallback.handler.removeCallbacks(shotCallback.resetRunnable);
        shotCallback.handler.postDelayed(shotCallback.resetRunnable, 100);
    }


}
