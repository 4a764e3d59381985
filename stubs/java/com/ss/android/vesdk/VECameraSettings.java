// Stand-in for the ByteDance VE SDK (proprietary, not served): camera facing, type, preview size, flash modes.
package com.ss.android.vesdk;

public class VECameraSettings {
    public enum CAMERA_FACING_ID { FACING_BACK, FACING_FRONT }

    public enum CAMERA_TYPE { TYPE1 }

    public enum CAMERA_FLASH_MODE { CAMERA_FLASH_OFF, CAMERA_FLASH_ON, CAMERA_FLASH_AUTO, CAMERA_FLASH_TORCH }

    CAMERA_TYPE type = CAMERA_TYPE.TYPE1;
    CAMERA_FACING_ID facing = CAMERA_FACING_ID.FACING_FRONT;
    int previewWidth = 1280;
    int previewHeight = 720;

    public static class Builder {
        private final VECameraSettings settings = new VECameraSettings();

        public Builder setCameraType(CAMERA_TYPE type) {
            settings.type = type;
            return this;
        }

        public Builder setCameraFacing(CAMERA_FACING_ID facing) {
            settings.facing = facing;
            return this;
        }

        public Builder setPreviewSize(int width, int height) {
            settings.previewWidth = width;
            settings.previewHeight = height;
            return this;
        }

        public VECameraSettings build() {
            return settings;
        }
    }
}
