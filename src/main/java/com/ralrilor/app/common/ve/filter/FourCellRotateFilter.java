package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

import static android.opengl.GLES20.glGetUniformLocation;

/**
 * Sends the eased progress and a fixed angle factor of 1/3 to the fourcellrotate shader.
 */
public class FourCellRotateFilter extends TextureFilter {
    private float angleFactor = 0.33333334f;
    private int progressLocation;
    private int angleFactorLocation;

    /**
     * Customizes the TextureFilter with the easing to be applied on the {@link #applyUniforms} method.
     *
     * @param curve The easing to be used with this filter.
     */
    public FourCellRotateFilter(Easing curve) {
        super("simple.vsh", "fourcellrotate.fsh", curve);
    }

    @Override
    public void onInitProgram(int id) {
        progressLocation = glGetUniformLocation(id, "progress");
        angleFactorLocation = glGetUniformLocation(id, "angleFactor");
    }

    @Override
    public void applyUniforms(float... percent) {
        // Any other count of progress values leaves both uniforms at their previous values.
        if (percent.length == 1) {
            GLES20.glUniform1f(progressLocation, applyFirstCurve(percent[0]));
            GLES20.glUniform1f(angleFactorLocation, angleFactor);
        }
    }

}
