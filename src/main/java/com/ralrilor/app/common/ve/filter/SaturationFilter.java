/*
 * Applies a constant saturation value. The uniform location is looked up once the program exists,
 * and the same stored value is set on every draw, whatever the progress.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

public class SaturationFilter extends TextureFilter {

    private int saturationLocation;
    private float saturation;

    public SaturationFilter(float saturation) {
        super("simple.vsh", "saturation.fsh");
        this.saturation = saturation;
    }

    @Override
    public void onInitProgram(int program) {
        saturationLocation = GLES20.glGetUniformLocation(program, "saturation");
    }

    @Override
    public void applyUniforms(float... progress) {
        GLES20.glUniform1f(saturationLocation, saturation);
    }
}
