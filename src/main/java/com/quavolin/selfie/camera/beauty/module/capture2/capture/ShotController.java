/*
 * Takes a still photo from the live preview. startShot plays the shutter sound, asks the AV
 * context for a screenshot at the preview size, then copies and processes the bitmap on an IO
 * thread and passes the result to the ShotCallback on the main thread. A failed shot triggers
 * onRetake, and a null or recycled processed image shows a failure toast. filePath is set afresh
 * for each shot and is read by the background task when it runs, so calling startShot again before
 * processing finishes replaces it. releaseSound frees the sound loaded in the constructor.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.ShotCallback;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.SoundEffectPlayer;
import com.ralrilor.app.common.video.PreviewSizes;
import com.ralrilor.app.common.av.listener.ScreenshotListener;

import java.util.ArrayList;

public class ShotController {
    private ShotCallback view;
    protected SoundEffectPlayer soundPlayer;

    protected String filePath;

    protected ArrayList<Long> frameTimes = new ArrayList<>();

    public ShotController(ShotCallback callback){
        view = callback;
        SoundEffectPlayer soundPlayer = new SoundEffectPlayer(1, 3);
        // Loaded at construction so that playDefaultSound in startShot has a sound ready;
        // releaseSound frees it.
        soundPlayer.loadDefaultSound(view.getActivity());
        this.soundPlayer = soundPlayer;
    }

    private void showShot(Bitmap bitmap) {
        view.onImageReady(bitmap);
    }

    public void releaseSound(){
        soundPlayer.release();
    }

    public void startShot(int facing){
        frameTimes.clear();
        // A new output path for each shot; processBitmap receives it later, together with the
        // inverse of the autoSave setting.
        filePath = FileUtils2.getVideoPath();

        view.refreshUi();
        soundPlayer.playDefaultSound();
        int[] previewSize = PreviewSizes.getPreviewSize(view.getScreenWidth());
        // onRetake is posted through runOnUiThread, so it reaches the UI on the main thread
        // whichever thread the listener is called on.
        view.getAvContext().takeScreenshot(previewSize[0], previewSize[1], 0, false, new ScreenshotListener() {
            public void onShotFailed(int resultCode, int index) {
                if (view == null || MiscUtils.isActivityDestroyed(view.getActivity())) return;
                view.getActivity().runOnUiThread(() -> view.onRetake());
            }

            @Override
            public void onShotScreen(Bitmap shot, int index) {
                if (shot == null || shot.isRecycled()) {
                    // A missing or recycled bitmap is handled as a failed shot, so the user is
                    // asked to retake.
                    onShotFailed(0, 0);
                    return;
                }
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Bitmap>() {
                    @Override
                    public Bitmap doInBackground() throws Throwable {
                        Bitmap copy;
                        // A mutable ARGB_8888 copy is processed, so the screenshot bitmap itself
                        // is not modified.
                        copy = shot.copy(Bitmap.Config.ARGB_8888, true);
                        return MiscUtils.processBitmap(view.getActivity(), filePath, copy, view.getScreenHeight(), !BeautyConfig.autoSave);
                    }

                    @Override
                    public void onSuccess(Bitmap result) {
                        // Checked again because the activity may have been destroyed while
                        // processing ran in the background.
                        if (view == null || MiscUtils.isActivityDestroyed(view.getActivity())) {
                            return;
                        }
                        if (result == null || result.isRecycled()) {
                            ConfirmDialog.showToast(view.getActivity().getString(R.string.camera_photo_capture_failed));
                            return;
                        }
                        showShot(result);
                    }
                });
            }

        });
    }
}
