/*
 * Sends an eased progress and a fixed move distance of one third to the horizontalcut shader.
 * onInitProgram only looks up the two uniform locations that applyUniforms later writes.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class HorizontalCutFilter2 extends TextureFilter {

    private float moveDistance = 0.33333334f;
    private int progressLocation;
    private int moveDistanceLocation;

    public HorizontalCutFilter2(Easing easing) {
        super("simple.vsh", "horizontalcut.fsh", easing);
    }

    @Override
    public void onInitProgram(int programId) {
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        moveDistanceLocation = GLES20.glGetUniformLocation(programId, "moveDistance");
    }

    @Override
    public void applyUniforms(float... uniformValues) {
        // Any value count other than one leaves both uniforms untouched.
        if (uniformValues.length == 1) {
            float firstResult = applyFirstCurve(uniformValues[0]);
            GLES20.glUniform1f(progressLocation, firstResult);
            GLES20.glUniform1f(moveDistanceLocation, moveDistance);
        }
    }
}
