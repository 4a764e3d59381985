package com.quavolin.selfie.camera.beauty.module.capture2;

/**
 * The camera settings the settings screen switches (auto-save, HD video, watermark, mute). They
 * are BeautyConfig's settings fields and setters, read and written under this name.
 */
public class CaptureSettings extends BeautyConfig {
}
