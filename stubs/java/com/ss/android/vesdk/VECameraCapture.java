// Stand-in for the ByteDance VE SDK camera (proprietary, not served): a device whose frames come from an input
// image (system property selfie.camera.input, else a plain frame whose colour tells front from back camera).
package com.ss.android.vesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.vesdk.camera.ICameraCapture;

public class VECameraCapture implements ICameraCapture {
    private VECameraSettings settings = new VECameraSettings();
    private VECameraSettings.CAMERA_FACING_ID facing = VECameraSettings.CAMERA_FACING_ID.FACING_FRONT;
    private VECameraSettings.CAMERA_FLASH_MODE flashMode = VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_OFF;
    private VEListener.VECameraStateListener stateListener;
    private VERecorder.VECameraZoomListener zoomListener;
    private boolean opened;
    private boolean previewing;
    private int exposure;
    private float zoom = 1f;
    private int previewWidth;
    private int previewHeight;
    private VEFocusSettings focus;

    public void init(Context context, VECameraSettings settings) {
        this.settings = settings;
        this.facing = settings.facing;
        this.previewWidth = settings.previewWidth;
        this.previewHeight = settings.previewHeight;
    }

    public void setCameraStateListener(VEListener.VECameraStateListener listener) {
        this.stateListener = listener;
    }

    public void setZoomListener(VERecorder.VECameraZoomListener listener) {
        this.zoomListener = listener;
    }

    /**
     * Always succeeds and calls cameraOpenSuccess on the calling thread before returning, whereas
     * a real camera open can fail and report through cameraOpenFailed, which this stub never
     * calls.
     */
    public int open() {
        opened = true;
        if (stateListener != null) {
            stateListener.cameraOpenSuccess();
        }
        return 0;
    }

    public void close() {
        opened = false;
        previewing = false;
    }

    public void destroy() {
        close();
        stateListener = null;
        zoomListener = null;
    }

    public boolean isOpened() {
        return opened;
    }

    void startPreview() {
        previewing = opened;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public int queryZoomAbility() {
        if (zoomListener != null) {
            // Reports zoom as supported, with a fixed maximum of 4, for either facing; a real
            // device reports its own range.
            zoomListener.onZoomSupport(facing.ordinal(), true, false, 4f, null);
        }
        return 0;
    }

    public TECameraSettings.ExposureCompensationInfo getCameraECInfo() {
        // Gives a fixed range of -12 to 12 in steps of 0.5 rather than the device's own range.
        return new TECameraSettings.ExposureCompensationInfo(-12, 12, 0.5f);
    }

    public void setExposureCompensation(int value) {
        exposure = Math.max(-12, Math.min(12, value));
    }

    public int getExposureCompensation() {
        return exposure;
    }

    public int focusAtPoint(VEFocusSettings settings) {
        focus = settings;
        return opened ? 0 : -1;
    }

    public VEFocusSettings getFocus() {
        return focus;
    }

    public void startZoom(float ratio) {
        zoom = Math.max(1f, Math.min(4f, ratio));
        if (zoomListener != null) {
            zoomListener.onChange(facing.ordinal(), zoom, true);
        }
    }

    public float getZoom() {
        return zoom;
    }

    public void changePreviewSize(VESize size) {
        previewWidth = size.width;
        previewHeight = size.height;
    }

    public void switchCamera() {
        facing = facing == VECameraSettings.CAMERA_FACING_ID.FACING_BACK
                ? VECameraSettings.CAMERA_FACING_ID.FACING_FRONT
                : VECameraSettings.CAMERA_FACING_ID.FACING_BACK;
        if (opened && stateListener != null) {
            stateListener.cameraOpenSuccess();
        }
    }

    public int switchFlashMode(VECameraSettings.CAMERA_FLASH_MODE mode) {
        if (mode == null) {
            return -1;
        }
        flashMode = mode;
        return 0;
    }

    public VECameraSettings.CAMERA_FLASH_MODE getFlashMode() {
        return flashMode;
    }

    public VECameraSettings.CAMERA_FACING_ID getCameraFacing() {
        return facing;
    }

    /** The current input frame at the preview size (portrait: the short side is the width). */
    public Bitmap captureFrame() {
        int w = Math.max(1, Math.min(previewWidth, previewHeight));
        int h = Math.max(1, Math.max(previewWidth, previewHeight));
        String input = System.getProperty("selfie.camera.input");
        if (input != null) {
            Bitmap src = BitmapFactory.decodeFile(input);
            if (src != null) {
                return Bitmap.createScaledBitmap(src, w, h, true);
            }
        }
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(facing == VECameraSettings.CAMERA_FACING_ID.FACING_BACK
                ? Color.rgb(40, 90, 160) : Color.rgb(200, 150, 120));
        return frame;
    }
}
