/*
 * Hands out one lazily created, cached filter per texture format: 2D textures get a
 * Texture2DFilter, external OES textures an OesFilter, and other formats null.
 */
package com.quavolin.selfie.camera.beauty.gl;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

public class FilterProvider {

    private Texture2DFilter texture2DFilter;

    private OesFilter oesFilter;

    /**
     * Creating a filter compiles its GL program, so the first call per format needs a current GL
     * context.
     */
    public GlFilter getFilter(BytedEffectConstants.TextureFormat textureFormat) {
        switch (textureFormat) {
            case Texure2D:
                if (texture2DFilter == null) {
                    texture2DFilter = new Texture2DFilter();
                }
                return texture2DFilter;
                case Texture_Oes:
                    if (oesFilter == null) {
                        oesFilter = new OesFilter();
                    }
                    return oesFilter;
                    default:
                        return null;
        }
    }
}
