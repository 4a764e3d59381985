/*
 * Callbacks reporting camera open success or failure, errors and informational events.
 */
package com.ralrilor.app.common.av.listener;

public interface CameraStateListener {

    void cameraOpenSuccess();

    void cameraOpenFailed(int cameraId);

    void onError(int error, String msg);

    void onInfo(int what, int extra, String msg);
}
