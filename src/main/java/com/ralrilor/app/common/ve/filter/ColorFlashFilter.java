/*
 * Feeds a flash shader. Each applyUniforms call with one prop eases the progress through the
 * constructor's curve, then uploads that progress, a scale flag of 1 and an RGBA mask colour to
 * uniforms located in onInitProgram.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class ColorFlashFilter extends TextureFilter {

    private int progressHandle;
    private int scaleFlagHandle;
    private int whiteMaskHandle;

    private int scaleFlag = 1;
    /**
     * Refers to the shared defaultFlashColor array (opaque white), not a copy of it.
     */
    private float[] whiteMask = defaultFlashColor;
    public static final float[] defaultFlashColor = {1f,1f,1f,1f};

    public ColorFlashFilter(Easing curve) {
        super("simple.vsh", "colorFlash.fsh", curve);
    }

    @Override
    public void onInitProgram(int aProgram) {
        progressHandle = GLES20.glGetUniformLocation(aProgram, "progress");
        scaleFlagHandle = GLES20.glGetUniformLocation(aProgram, "scaleFlag");
        whiteMaskHandle = GLES20.glGetUniformLocation(aProgram, "whiteMask");
    }

    @Override
    public void applyUniforms(float... props) {
        // With any other number of props, no uniform is updated and the previous values stay.
        if (props.length == 1) {
            float progress = applyFirstCurve(props[0]);
            GLES20.glUniform1f(progressHandle, progress);
            GLES20.glUniform1i(scaleFlagHandle, scaleFlag);
            GLES20.glUniform4f(whiteMaskHandle, whiteMask[0], whiteMask[1], whiteMask[2], whiteMask[3]);
        }
    }
}
