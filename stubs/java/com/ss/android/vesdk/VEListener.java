// Stand-in for the ByteDance VE SDK (proprietary, not served): the listener interfaces the code implements.
package com.ss.android.vesdk;

public class VEListener {
    public interface VECallListener {
        void onDone(int status);
    }

    public interface VERecorderStateListener {
        void onNativeInit(int result, String msg);

        void onHardEncoderInit(boolean success);
    }

    public interface VERecorderStateExtListener extends VERecorderStateListener {
        void onError(int code, String msg);

        void onInfo(int what, int extra, String msg);
    }

    public interface VECameraStateListener {
        void cameraOpenSuccess();

        void cameraOpenFailed(int code);
    }

    public interface VECameraStateExtListener extends VECameraStateListener {
        void onError(int code, String msg);

        void onInfo(int what, int extra, String msg);
    }

    public interface VEEditorCompileListener {
        void onCompileDone();

        void onCompileError(int error, int videoEncodeError, float progress, String info);

        void onCompileProgress(float progress);
    }
}
