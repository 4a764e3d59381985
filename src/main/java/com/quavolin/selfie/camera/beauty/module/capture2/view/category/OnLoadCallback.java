package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

/**
 * Told when an item (filter, effect) has been loaded and applied.
 */
public interface OnLoadCallback {
    void onSuccess();
}
