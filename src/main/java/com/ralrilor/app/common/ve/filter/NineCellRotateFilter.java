package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

import static android.opengl.GLES20.glGetUniformLocation;

/**
 * Sends the factor, scaled by the eased progress, to the ninecellrotate shader as a single angle
 * uniform.
 */
public class NineCellRotateFilter extends TextureFilter {
    private float angleFactor = 0.5f;
    private int angleFactorLocation;

    /**
     * Customizes the TextureFilter with the easing to be applied on the {@link #applyUniforms} method.
     *
     * @param curve The easing to be used with this filter.
     */
    public NineCellRotateFilter(float factor, Easing curve) {
        super("simple.vsh", "ninecellrotate.fsh", curve);
        this.angleFactor = factor;
    }

    @Override
    public void onInitProgram(int id) {
        angleFactorLocation = glGetUniformLocation(id, "angleFactor");
    }

    @Override
    public void applyUniforms(float... percent) {
        // Any other count of progress values leaves the uniform unchanged.
        if (percent.length == 1) {
            GLES20.glUniform1f(angleFactorLocation, getAngle(percent[0]));
        }
    }

    /**
     * For example, factor 0.5 with an eased value of 0.4 gives 0.2.
     */
    float getAngle(float percent) {
        double curve = applyFirstCurve(percent);
        float a = (float) (angleFactor * curve);
        return a;
    }
}
