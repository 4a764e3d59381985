/*
 * Sends a slice count, the raw progress and an angle eased between minAngle and maxAngle to a
 * slice-rotation shader, but only when applyUniforms receives exactly one value.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Rotates image slices by an angle eased between minAngle and maxAngle.
 */
public class SliceRotateFilter extends TextureFilter {
    private int rotateAngleLocation;
    private int progressLocation;
    private int splitNumberLocation;

    /**
     * The ±π/2 defaults are replaced by the constructor arguments. The fields are public and read
     * on every applyUniforms, so changing them takes effect on the next frame.
     */
    public float minAngle = -(float) Math.PI / 2f;
    public float maxAngle = (float) Math.PI / 2f;
    /**
     * Fixed slice count, sent as a float uniform.
     */
    private float splitNumber = 5;

    public SliceRotateFilter(float minAngle, float maxAngle, Easing easing) {
        super("simple.vsh", "slicerotate.fsh", easing);
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    /**
     * Linear map of the eased value: with the default range, an eased 0.25 gives −π/2 + π × 0.25 =
     * −π/4. An eased value outside [0,1] gives an angle outside the range.
     */
    private float interpolateAngle(float t) {
        float val = applyFirstCurve(t);
        return minAngle + (maxAngle - minAngle) * val;
    }

    @Override
    public void onInitProgram(int programId) {
        rotateAngleLocation = GLES20.glGetUniformLocation(programId, "rotateAngle");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        splitNumberLocation = GLES20.glGetUniformLocation(programId, "splitNumber");
    }

    @Override
    public void applyUniforms(float... curves) {
        if (curves.length == 1) {
            // The shader gets the raw progress, while the angle uses the eased value.
            GLES20.glUniform1f(progressLocation, curves[0]);
            float angle = interpolateAngle(curves[0]);
            GLES20.glUniform1f(rotateAngleLocation, angle);
            GLES20.glUniform1f(splitNumberLocation, splitNumber);
        }
    }
}
