package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

/**
 * Events of the record ring (CameraRoundProgressBar) for its host.
 */
public interface CameraProgressListener {
    void onRecordStart();

    void onRecordEnd();

    void onRecordFinish();

    void onRingPreview();

    void onProgressReset();

    boolean isReadyToStart();
}
