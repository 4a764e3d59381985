/*
 * Returns one fixed value for every input; it comes from the first parameter, stays 0 when
 * parameters are null or empty, and can be replaced later.
 */
package com.ralrilor.app.common.ve.curve;

public class ConstantEasing extends Easing {
    private float value = 0 ;

    public ConstantEasing() {
        this(new float[]{0});
    }
    public ConstantEasing(float value) {
        this(new float[]{value});
    }
    public ConstantEasing(float[] parameters) {
        super(parameters);
        if( parameters!=null && parameters.length>0 ){
            this.value = parameters[0];
        }
    }

    /**
     * Returns this so the change can be chained onto construction.
     */
    public ConstantEasing setValue(float value){
        this.value = value;
        return this;
    }

    @Override
    public float getInterpolation(float input) {
        return value;
    }
}
