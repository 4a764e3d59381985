/*
 * Feeds a blur fragment shader: onInitProgram caches the progress and texture-step uniform
 * locations for the program, and applyUniforms then uploads the eased progress together with
 * inverseWidth and inverseHeight each frame.
 */
package com.ralrilor.app.common.ve.filter;

import static android.opengl.GLES20.*;

import com.ralrilor.app.common.ve.curve.Easing;

public class BlurRenderer extends TextureFilter {

    private int progressLocation;
    private int stepWidthLocation;
    private int stepHeightLocation;

    public BlurRenderer(Easing easing) {
        super("simple.vsh", "ordinaryBlur.fsh", easing);
    }

    @Override
    public void onInitProgram(int program) {
        progressLocation = glGetUniformLocation(program, "progress");
        stepWidthLocation = glGetUniformLocation(program, "textureStepWidth");
        stepHeightLocation = glGetUniformLocation(program, "textureStepHeight");
    }

    @Override
    public void applyUniforms(float... params) {
        float progress;
        // Any parameter count other than exactly one uploads nothing, so the uniforms keep the
        // values they last held in this program.
        if (params.length == 1) {
            progress = params[0];
            glUniform1f(progressLocation, applyFirstCurve(progress));
            glUniform1f(stepWidthLocation, inverseWidth());
            glUniform1f(stepHeightLocation, inverseHeight());
        }
    }

}
