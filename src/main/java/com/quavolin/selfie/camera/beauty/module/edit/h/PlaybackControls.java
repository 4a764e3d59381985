/*
 * Callback interface with three no-argument void methods for implementers.
 */
package com.quavolin.selfie.camera.beauty.module.edit.h;

public interface PlaybackControls {
    void onHide();

    void onNext();

    void onDismiss();
}
