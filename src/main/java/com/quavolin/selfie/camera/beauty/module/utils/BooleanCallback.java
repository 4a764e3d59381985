/*
 * Callback that hands one true-or-false result back to its caller.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

public interface BooleanCallback {

    void onResult(boolean bolVal);
}
