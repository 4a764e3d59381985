package com.ralrilor.app.common.av.base;

/**
 * Constants the camera recorder takes.
 */
public class RecorderConstant {
    public enum CameraFlashMode {
        FLASH_MODE_OFF, FLASH_MODE_ON, FLASH_MODE_AUTO, FLASH_MODE_TORCH
    }
}
