/*
 * Records one saved effect choice: whether it is a filter sticker, its id and path, an intensity
 * and a scale.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class EffectSaveBean {
    public boolean isFilterSticker;
    public String uid;
    public String path;
    public float intensity;
    private float scale;

    /**
     * This constructor sets intensity to 0. scale stays 0 until setScale is called.
     */
    public EffectSaveBean(boolean isFilterSticker, String id,String path) {
        this.isFilterSticker = isFilterSticker;
        this.uid = id;
        this.path = path;
        intensity = 0;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public EffectSaveBean(boolean isFilterSticker, String id,String path, float intensity) {
        this.isFilterSticker = isFilterSticker;
        this.uid = id;
        this.path = path;
        this.intensity = intensity;

    }
}
