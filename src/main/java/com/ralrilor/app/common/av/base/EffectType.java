package com.ralrilor.app.common.av.base;

public enum EffectType {
    Filter(12), // 滤镜
    BeautyWhite(1),//美白
    BeautySmooth(2),//磨皮
    BeautySharp(9),//锐化
    MakeUpLip(17),//口红
    MakeUpBlusher(18);//腮红

    /**
     * The code values do not follow declaration order, so ordinal() does not match them.
     */
    EffectType(int code) {

    }
}
