/*
 * Drives the whitening shader with an eased progress multiplied by progressScale. When the start
 * and end scales differ, it also sets a vertex matrix scaled linearly between them. onInitProgram
 * must run first, since it creates matrixHelper and sets its orthographic projection and camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;

public class WhiteningFilter extends TextureFilter {

    private float startScale;
    private float endScale;
    private int matrixLocation;
    private float progressScale;
    private MatrixStack matrixHelper;
    private int progressLocation;

    public WhiteningFilter(float startScale, float endScale, float progressScale, Easing... easings) {
        super("simpleMatrix.vsh", "whitening.fsh", easings);
        this.startScale = startScale;
        this.endScale = endScale;
        this.progressScale = progressScale;
    }

    /**
     * Linear blend of the scales: start 1, end 1.5 and progress 0.4 give 1.2. With equal scales
     * the matrix uniform is not written at all, and z is scaled by 0.
     */
    private void applyScaleForProgress(float progress) {
        if (startScale != endScale) {
            float scale = startScale + (endScale - startScale) * progress;
            matrixHelper.push();
            matrixHelper.scale(scale, scale, 0);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrixHelper.getMvpMatrix(), 0);
            matrixHelper.pop();
        }
    }

    @Override
    public void onInitProgram(int programId) {
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        matrixLocation  = GLES20.glGetUniformLocation(programId, "vMatrix");
        matrixHelper = new MatrixStack();
        matrixHelper.setOrtho(-1, 1, -1, 1, 3f, 7f);
        matrixHelper.setLookAt(0, 0, 3, 0, 0, 0, 0, 1, 0);
    }

    @Override
    public void applyUniforms(float... uniformValues) {
        if (uniformValues.length == 1) {
            float firstResult = applyFirstCurve(uniformValues[0]);
            // progressScale affects only the shader's progress; the scale matrix uses the unscaled
            // eased value.
            GLES20.glUniform1f(progressLocation, progressScale * firstResult);
            applyScaleForProgress(firstResult);
        }
    }
}
