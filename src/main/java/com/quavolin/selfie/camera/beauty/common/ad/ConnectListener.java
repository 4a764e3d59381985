/*
 * Callback that AdServiceClient.setService invokes when a non-null service is stored and a
 * listener is registered.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

public interface ConnectListener {
    void onConnected();
}
