package com.quavolin.selfie.camera.beauty.render.effect.adjust;

/**
 * Colour-correction values of the editor: brightness (-0.5..0.5, neutral 0), contrast (neutral 1),
 * saturation (neutral 1), hue (degrees, neutral 0), temperature (Kelvin, neutral 5000), degree
 * (vignette, neutral 1, stronger towards 0) and amount (sharpness, -4..4, neutral 0). While the
 * original is shown (compare), the values are kept but not applied.
 */
public class BeautyEngine {
    private float brightness;
    private float contrast = 1f;
    private float saturation = 1f;
    private float hue;
    private float temperature = 5000f;
    private float degree = 1f;
    private float amount;
    private boolean adjusted = true;

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /** Shows the values (after compare). */
    public void enableAdjusted() {
        adjusted = true;
    }

    /** Shows the image without the values (compare). */
    public void enableOriginal() {
        adjusted = false;
    }

    public void resetAdjustments() {
        brightness = 0f;
        contrast = 1f;
        saturation = 1f;
        hue = 0f;
        temperature = 5000f;
        degree = 1f;
        amount = 0f;
    }

    /** True when the values are shown and at least one differs from neutral. */
    protected boolean isApplied() {
        return adjusted && (brightness != 0f || contrast != 1f || saturation != 1f || hue != 0f
            || temperature != 5000f || degree != 1f || amount != 0f);
    }
}
