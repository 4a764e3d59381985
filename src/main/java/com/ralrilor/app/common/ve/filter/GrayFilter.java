/*
 * Drives a grayscale shader through one uniform, progress, which is set to applyFirstCurve of the
 * frame time. onInitProgram must run first to fetch its location, and a call with any other number
 * of times changes nothing.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class GrayFilter extends TextureFilter {
    private int progressLocation;

    public GrayFilter(Easing e) {
        super("simple.vsh", "gray.fsh", e);
    }

    @Override
    public void onInitProgram(int program) {
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }

    @Override
    public void applyUniforms(float... times) {
        if (times.length == 1) {
            float time = times[0];
            float progress = applyFirstCurve(time);
            GLES20.glUniform1f(progressLocation, progress);
        }
    }

}
