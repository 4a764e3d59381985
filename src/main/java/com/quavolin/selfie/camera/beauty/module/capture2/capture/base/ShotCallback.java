/*
 * Callback for a taken shot: it gets the finished bitmap plus refresh and retake events, and hands
 * back the activity, recorder and screen size.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture.base;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ralrilor.app.common.video.CameraRecorder;

public interface ShotCallback {
    void onImageReady(Bitmap bitmap);

    void refreshUi();

    void onRetake();

    Activity getActivity();
    CameraRecorder getAvContext();
    int getScreenWidth();
    int getScreenHeight();

}
