/*
 * Single no-argument callback, fired when some action has finished.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

public interface ActionCallback {

    void onComplete();
}
