/*
 * Uploads uniforms for the mosaic shader: eased progress and the bounds size, with each side
 * clamped to at least 10.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class MosaicFilter extends TextureFilter{

    private int progressLocation;
    private int photoWidthLocation;
    private int photoHeightLocation;


    public MosaicFilter(Easing easing) {
        super("simple.vsh", "mosaic.fsh", easing);
    }

    @Override
    public void onInitProgram(int program) {
        this.progressLocation = GLES20.glGetUniformLocation(program, "progress");
        this.photoWidthLocation = GLES20.glGetUniformLocation(program, "photoWidth");
        this.photoHeightLocation = GLES20.glGetUniformLocation(program, "photoHeight");
    }

    @Override
    public void applyUniforms(float... params) {
        // Uniforms are set only when exactly one param is given; a bounds width of 4 is sent as
        // 10.
        if (params.length==1){
            GLES20.glUniform1f(progressLocation, applyFirstCurve(params[0]));
            GLES20.glUniform1f(photoWidthLocation, Math.max(getBoundsWidth(),10.0f));
            GLES20.glUniform1f(photoHeightLocation, Math.max(getBoundsHeight(),10.0f));
        }
    }
}
