package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import androidx.annotation.IntRange;

import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;

/**
 * Note: 美妆强度
 */
public class MakeUpIntensityController {

    private BeautyBottomPanel makeUpEngine;

    public MakeUpIntensityController(BeautyBottomPanel makeUpEngine) {
        this.makeUpEngine = makeUpEngine;
    }

    /**
     * Maps progress 0..100 linearly onto minValue..maxValue. For example, min 20, max 80 and
     * progress 50 give 20 + 60*50/100 = 50. Nothing is applied without an engine. A picked item
     * becomes the category's layer (an empty one clears it).
     */
    public void applyIntensity(MakeUpTitleItem categoryItem, MakeUpDataItem subItem,
                               @IntRange(from = 0, to = 100) int progress) {
        if (this.makeUpEngine != null) {
            float strength = subItem.minValue + (subItem.maxValue - subItem.minValue) * progress / 100;
            this.makeUpEngine.applyMakeupLayer(subItem.nodePath, subItem.path, subItem.type, categoryItem.intensityKey, strength);
        }
    }

    /**
     * Same mapping as applyIntensity; the slider only changes the layer's intensity.
     */
    public void previewIntensity(MakeUpTitleItem categoryItem, MakeUpDataItem subItem,
                                 @IntRange(from = 0, to = 100) int progress) {
        float strength = subItem.minValue + (subItem.maxValue - subItem.minValue) * progress / 100;
        if (this.makeUpEngine != null) {
            this.makeUpEngine.applyStyleEffect(subItem.nodePath, subItem.path, subItem.type, categoryItem.intensityKey, strength);
        }
    }

}
