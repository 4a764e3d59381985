/*
 * Sets the uniforms of a cartoon fragment program for one frame: the eased progress, the size of
 * one texel, and a view matrix scaled by the strength given at construction. onInitProgram must
 * run first, since it looks up the uniform locations and builds the orthographic camera that
 * applyUniforms reuses.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;

public class CartoonFilter extends TextureFilter {
    private float strength;
    private int stepWidthLoc, stepHeightLoc, progressLoc, vMatrixLoc;
    private MatrixStack matrixStack;

    public CartoonFilter(float strength, Easing... easings) {
        super("simpleMatrix.vsh", "cartoon.fsh", easings);
        this.strength = strength;
    }

    @Override
    public void onInitProgram(int program) {
        this.progressLoc = GLES20.glGetUniformLocation(program, "progress");
        this.stepWidthLoc = GLES20.glGetUniformLocation(program, "textureStepWidth");
        this.stepHeightLoc = GLES20.glGetUniformLocation(program, "textureStepHeight");
        this.vMatrixLoc = GLES20.glGetUniformLocation(program, "vMatrix");

        this.matrixStack = new MatrixStack();
        this.matrixStack.setOrtho(-1, 1, -1, 1, 1, 3);
        this.matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

    @Override
    public void applyUniforms(float... values) {
        // Any call without exactly one progress value leaves every uniform unchanged.
        if (values.length != 1)
            return;
        GLES20.glUniform1f(this.progressLoc, applyFirstCurve(values[0]));
        GLES20.glUniform1f(this.stepWidthLoc, inverseWidth());
        GLES20.glUniform1f(this.stepHeightLoc, inverseHeight());
        // The strength scale is applied between push and pop, so each call starts again from the
        // camera set in onInitProgram.
        this.matrixStack.push();
        this.matrixStack.scale(strength, strength, 0);
        GLES20.glUniformMatrix4fv(this.vMatrixLoc, 1, false, this.matrixStack.getMvpMatrix(), 0);
        this.matrixStack.pop();
    }
}
