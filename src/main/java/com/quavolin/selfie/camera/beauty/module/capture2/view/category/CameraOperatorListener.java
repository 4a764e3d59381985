package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

/**
 * Lets the host of the record ring choose its centre icon and veto a start or a finish.
 */
public interface CameraOperatorListener {
    int getIconRes();

    boolean isStartBlocked();

    boolean shouldSkipFinish();
}
