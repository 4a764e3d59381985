/*
 * Delegates to the platform PathInterpolator, a cubic Bezier from (0,0) to (1,1) with control
 * points (x1, y1) and (x2, y2), which finds the curve point whose x equals the input.
 */
package com.ralrilor.app.common.ve.curve;

import android.view.animation.PathInterpolator;

public class PathEasing extends Easing {
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private PathInterpolator interpolator;

    public PathEasing(float x1, float y1, float x2, float y2) {
        this(new float[]{x1,y1,x2,y2});
    }

    public PathEasing(float[] parameters) {
        super(parameters);
        // With null or fewer than four values, no interpolator is built and getInterpolation
        // returns input unchanged.
        if( parameters!=null && parameters.length>3 ){
            this.x1 = parameters[0];
            this.y1 = parameters[1];
            this.x2 = parameters[2];
            this.y2 = parameters[3];
            interpolator = new PathInterpolator(x1, y1, x2, y2);
        }
    }

    @Override
    public float getInterpolation(float input) {
        if( interpolator!=null ){
            return interpolator.getInterpolation(input);
        }
        return input;
    }
}
