// Stand-in for the ByteDance effect SDK constants (proprietary, not served): only the members the code names.
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {
    public enum TextureFormat { Texure2D, Texture_Oes }
}
