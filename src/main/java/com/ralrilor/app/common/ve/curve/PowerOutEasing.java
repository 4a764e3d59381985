/*
 * Mirror of the power-in curve: 1 - (1 - input)^power, fast at first and flattening toward 1;
 * power 2 at input 0.5 gives 0.75.
 */
package com.ralrilor.app.common.ve.curve;

public class PowerOutEasing extends Easing {
    private float power;

    public PowerOutEasing() {
        this(new float[]{2});
    }
    public PowerOutEasing(float power) {
        this(new float[]{power});
    }
    public PowerOutEasing(float[] parameters) {
        super(parameters);
        // Null or empty parameters leave power 0, making every output 0.
        if( parameters!=null && parameters.length>0 ){
            this.power = parameters[0];
        }
    }

    @Override
    public float getInterpolation(float input) {
        return (float) - Math.pow(1 - input, power) + 1;
    }
}
