/*
 * Drives a rotational blur shader with an eased intensity plus the frame size, set through
 * applyUniforms.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class RotateBlurFilter extends TextureFilter {
    private int blurIntensityLocation;
    private int inputWidthLocation;
    private int inputHeightLocation;

    public RotateBlurFilter(Easing easing) {
        super("simple.vsh", "rotateBlur.fsh", easing);
    }

    @Override
    public void onInitProgram(int programId) {
        // These three locations must be resolved before applyUniforms sends values to them.
        inputHeightLocation = GLES20.glGetUniformLocation(programId, "inputHeight");
        inputWidthLocation = GLES20.glGetUniformLocation(programId, "inputWidth");
        blurIntensityLocation = GLES20.glGetUniformLocation(programId, "rotateBlurIntensity");
    }

    @Override
    public void applyUniforms(float... curves) {
        // Only exactly one value triggers an update. Any other count sets nothing, and the
        // uniforms keep whatever the program last held.
        if (curves.length == 1) {
            GLES20.glUniform1f(blurIntensityLocation, applyFirstCurve(curves[0]));
            // Width and height go out as floats; zero bounds are sent as 0, with no fallback.
            GLES20.glUniform1f(inputWidthLocation, getBoundsWidth());
            GLES20.glUniform1f(inputHeightLocation, getBoundsHeight());
        }
    }
}
