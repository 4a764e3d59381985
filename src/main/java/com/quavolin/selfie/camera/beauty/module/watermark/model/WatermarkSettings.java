/*
 * A mutable holder for one watermark's value, enabled flag, scale and angle, plus a shared
 * reference width.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.model;

public class WatermarkSettings {
    public int lastValue;
    public boolean enabled;
    public static int referenceWidth = 1440;
    public int scale = 1;
    public int angle = 0;
}
