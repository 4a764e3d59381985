/*
 * Passes the first easing curve's output for the given progress to the ripple shader's one
 * uniform. onInitProgram must run first to find that uniform.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class RippleFilter extends TextureFilter {
    private int progressLocation;

    public RippleFilter(Easing easing) {
        super("simple.vsh", "ripple.fsh", easing);
    }

    @Override
    public void onInitProgram(int programId) {
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
    }

    @Override
    public void applyUniforms(float... uniformValues) {
        // Exactly one value is expected; other counts write nothing.
        if (uniformValues.length == 1) {
            float firstResult = applyFirstCurve(uniformValues[0]);
            GLES20.glUniform1f(progressLocation, firstResult);
        }
    }
}
