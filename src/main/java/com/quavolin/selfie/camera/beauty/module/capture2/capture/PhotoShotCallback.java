/*
 * Receives the recorder's screenshot together with the context recorded when takePhoto ran: the
 * controller, watermark, preview bitmap, origin flags, and the handler and runnable that hide the
 * tip. Its final fields are read later by PhotoProcessTask and PhotoSaveRunnable. The failure path
 * mirrors the end of PhotoProcessTask.onSuccess.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.graphics.Bitmap;
import android.os.Handler;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.ralrilor.app.common.av.listener.ScreenshotListener;

/**
 * Holds the state captured for one shot. A non-null screenshot goes to PhotoProcessTask through
 * ThreadUtils.executeByIo. A null screenshot is handled as a failure.
 */
class PhotoShotCallback implements ScreenshotListener {
    final PhotoCaptureController controller;
    final WatermarkInfo watermark;
    final Bitmap sourceBitmap;
    final boolean fromStyle;
    final boolean forYou;
    final boolean trending;
    final Handler handler;
    final Runnable resetRunnable;

    PhotoShotCallback(PhotoCaptureController controller, WatermarkInfo watermark, Bitmap sourceBitmap, boolean fromStyle, boolean forYou, boolean trending, Handler handler, Runnable resetRunnable) {
        this.controller = controller;
        this.watermark = watermark;
        this.sourceBitmap = sourceBitmap;
        this.fromStyle = fromStyle;
        this.forYou = forYou;
        this.trending = trending;
        this.handler = handler;
        this.resetRunnable = resetRunnable;
    }

    /**
     * Both parameters are ignored. dismissDialogs is sent through runOnUiThread, while the tip
     * reset goes through the handler created in takePhoto.
     */
    public void onShotFailed(int i, int type) {
        if (controller.view == null || MiscUtils.isActivityDestroyed(controller.view.getCaptureActivity())) {
            return;
        }
        controller.view.getCaptureActivity().runOnUiThread(() -> controller.view.dismissDialogs());
        // Removing before re-posting replaces the 1500 ms hide with one 100 ms later and leaves
        // only one pending.
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 100);
    }

    @Override
    public void onShotScreen(Bitmap resultBitmap, int type) {
        if (resultBitmap != null) {
            ThreadUtils.executeByIo(new PhotoProcessTask(this, resultBitmap));
        } else {
            onShotFailed(0, 0);
        }
    }
}
