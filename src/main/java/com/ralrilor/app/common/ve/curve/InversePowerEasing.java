/*
 * Computes 1 - input^power, falling from 1 at input 0 to 0 at input 1; power 3 at input 0.5 gives
 * 0.875.
 */
package com.ralrilor.app.common.ve.curve;

public class InversePowerEasing extends Easing {
    private int power;

    public InversePowerEasing() {
        this(new float[]{2});
    }
    public InversePowerEasing(int power) {
        this(new float[]{power});
    }
    public InversePowerEasing(float[] parameters) {
        super(parameters);
        if( parameters!=null && parameters.length>0 ){
            // The float parameter is truncated, so 2.9 becomes power 2.
            this.power = (int)parameters[0];
        }
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (-Math.pow(input, power) + 1);
    }
}
