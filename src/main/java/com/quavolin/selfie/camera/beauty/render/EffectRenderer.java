package com.quavolin.selfie.camera.beauty.render;

import com.quavolin.selfie.camera.beauty.common.bean.ComposerNode;
import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;

import java.util.Map;

/**
 * The effect state the edit panels read: the chosen filter and the composer nodes (beauty,
 * makeup and style values) by key.
 */
public interface EffectRenderer {
    EffectSaveBean getFilterEffect();

    Map<String, ComposerNode> getComposerNodes();
}
