/*
 * Computes (1 - input)^power, falling from 1 at input 0 to 0 at input 1; power 2 at input 0.25
 * gives 0.5625.
 */
package com.ralrilor.app.common.ve.curve;

public class ReversePowerInEasing extends Easing {
    private int power;

    public ReversePowerInEasing() {
        this(new float[]{2});
    }
    public ReversePowerInEasing(int power) {
        this(new float[]{power});
    }
    public ReversePowerInEasing(float[] parameters) {
        super(parameters);
        if( parameters!=null && parameters.length>0 ){
            // The float parameter is truncated to an int exponent.
            this.power = (int)parameters[0];
        }
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.pow(1-input, power);
    }
}
