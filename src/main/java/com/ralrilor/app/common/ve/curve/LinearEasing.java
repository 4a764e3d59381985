/*
 * Identity curve that returns input unchanged and ignores its parameters.
 */
package com.ralrilor.app.common.ve.curve;

public class LinearEasing extends Easing {

    public LinearEasing() {
        this(null);
    }

    public LinearEasing(float[] parameters) {
        super(parameters);
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
