/*
 * Base for curves mapping progress to an eased value; its constructor ignores parameters.
 */
package com.ralrilor.app.common.ve.curve;

public abstract class Easing {

    public Easing(float[] parameters) {
    }

    public abstract float getInterpolation(float input);
}
