package com.ralrilor.app.common.ve.curve;

public class BackOutEasing extends Easing {
    private float tension;

    public BackOutEasing() {
        this(new float[]{2});
    }
    public BackOutEasing(float tension) {
        this(new float[]{tension});
    }
    public BackOutEasing(float[] parameters) {
        super(parameters);
        if( parameters!=null && parameters.length>0 ){
            this.tension = parameters[0];
        }
    }

    /**
     * With t = input - 1, f = t^2 ((s+1)t + s) + 1, so f(0)=0 and f(1)=1. For tension s > 0 it
     * overshoots above 1 before settling.
     */
    @Override
    public float getInterpolation(float input) {
        return 1.f * ((input = input / 1 - 1)* input *((tension+ 1)* input + tension) + 1);
    }
}
