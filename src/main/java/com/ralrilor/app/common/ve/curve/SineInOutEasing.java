/*
 * Half a cosine wave: cos((t+1)π)/2 + 0.5 gives 0 at t = 0, 0.5 at 0.5 and 1 at 1.
 */
package com.ralrilor.app.common.ve.curve;

public class SineInOutEasing extends Easing {
    public SineInOutEasing() {
        this(null);
    }
    public SineInOutEasing(float[] parameters) {
        super(parameters);
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input+1)*Math.PI)/2)+0.5f;
    }
}
