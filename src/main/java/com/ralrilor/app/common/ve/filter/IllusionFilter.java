/*
 * Uploads the single progress value, eased through the first curve, as the illusion shader's
 * "progress" uniform. Calls with more or fewer props upload nothing.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class IllusionFilter extends TextureFilter {

    private int progressHandle;

    public IllusionFilter(Easing curve) {
        super("simple.vsh", "illusion.fsh", curve);
    }

    @Override
    public void onInitProgram(int aProgram) {
        progressHandle = GLES20.glGetUniformLocation(aProgram, "progress");
    }

    @Override
    public void applyUniforms(float... props) {
        if (props.length == 1) {
            GLES20.glUniform1f(progressHandle, applyFirstCurve(props[0]));
        }
    }
}
