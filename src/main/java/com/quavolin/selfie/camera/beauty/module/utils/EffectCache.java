/*
 * Static, process-wide holder for a list of effect names and a list of BaseEffect objects. Setters
 * store the list references they are given and getters return them, null until first set.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;

import java.util.List;

public class EffectCache {

    private static List<String> names;
    private static List<BaseEffect> effects;

    public static List<String> getNames() {
        return names;
    }

    public static List<BaseEffect> getEffects() {
        return effects;
    }


    public static void setNames(List<String> names) {
        EffectCache.names = names;
    }

    public static void setEffects(List<BaseEffect> effects) {
        EffectCache.effects = effects;
    }
}
