/*
 * Raises input to a float power, default 2; power 3 at input 0.5 gives 0.125.
 */
package com.ralrilor.app.common.ve.curve;

public class PowerInEasing extends Easing {
    private float power;

    public PowerInEasing() {
        this(new float[]{2});
    }
    public PowerInEasing(float power) {
        this(new float[]{power});
    }
    public PowerInEasing(float[] parameters) {
        super(parameters);
        // Null or empty parameters leave power 0, so every output is 1.
        if( parameters!=null && parameters.length>0 ){
            this.power = parameters[0];
        }
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.pow(input, power);
    }
}
