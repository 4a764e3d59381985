/*
 * Joins two quarter-circle arcs of radius 0.5 that meet at (0.5, 0.5), giving 0 at input 0 and 1
 * at input 1; the constructor parameters are ignored.
 */
package com.ralrilor.app.common.ve.curve;

public class CircularInOutEasing extends Easing {
    public CircularInOutEasing() {
        this(null);
    }
    public CircularInOutEasing(float[] parameters) {
        super(parameters);
    }

    @Override
    public float getInterpolation(float input) {
        double y;
        if (input < 0.5) {
            y = -Math.sqrt(0.25 - Math.pow(input, 2));
        } else {
            y = Math.sqrt(0.25 - Math.pow(input - 1, 2));
        }
        return (float) (y + 0.5);
    }
}
