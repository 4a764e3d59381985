package com.ralrilor.app.common.ve.motion;

public abstract class Curve {

    /**
     * values is not kept here; each subclass parses its own layout.
     */
    public Curve(float[] values) {
    }

    /**
     * @param t 采样时间
     * @return 采样后，对应的曲线值
     */
    public abstract float evaluate(float t);
}
