/*
 * Callback with no arguments, fired when an event occurs.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

public interface VoidCallback {

    void onEvent();
}
