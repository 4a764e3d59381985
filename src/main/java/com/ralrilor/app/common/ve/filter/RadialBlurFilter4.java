/*
 * Drives a radial-blur shader centred on the texture while zooming the quad. curveValue maps
 * progress to a zoom between 1 and 1.6: each half of the timeline runs its own curve from 0 to 1,
 * so the zoom climbs to 1.6 at the midpoint, starts again from 1, and climbs again. The progress
 * uploaded to the shader is the raw value, not eased. The projection and view are built once in
 * onInitProgram, and each frame combines them before scaling.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.ve.curve.Easing;

public class RadialBlurFilter4 extends TextureFilter {

    private int progressHandle;
    private int blurCenterHandle;
    private int stepWidthHandle;
    private int stepHeightHandle;

    protected float[] projectionMatrix = new float[16];
    protected int vMatrixHandle;
    protected float[] viewMatrix = new float[16];
    protected float[] mvpMatrix = new float[16];
    /**
     * Public, static and mutable, so one array is shared by every instance.
     */
    public static final float[] blurCenter = {0.5f, 0.5f};
    private Easing startCurve;
    private Easing endCurve;

    public RadialBlurFilter4(Easing startCurve, Easing endCurve) {
        super("simpleMatrix.vsh", "radialBlur.fsh", startCurve, endCurve);
        this.startCurve = startCurve;
        this.endCurve = endCurve;
    }

    /**
     * Maps each half of progress onto 0..1, eased when a curve is set, then multiplies by max.
     * Without curves, progress 0.25 gives 0.3 with max 0.6, 0.5 gives 0.6, and 0.75 gives 0.3
     * again.
     */
    private float curveValue(float position, float max) {
        float value;
        if (position <= 0.5) {
            if (startCurve != null) {
                position = startCurve.getInterpolation(2 * position);
            } else {
                position *= 2;
            }
        } else {
            if (endCurve != null) {
                position = endCurve.getInterpolation(2 * (position - 0.5f));
            } else {
                position = 2 * (position - 0.5f);
            }
        }
        value = position * max;
        return value;
    }

    @Override
    public void onInitProgram(int aProgram) {
        blurCenterHandle = GLES20.glGetUniformLocation(aProgram, "blurCenter");
        progressHandle = GLES20.glGetUniformLocation(aProgram, "progress");
        stepWidthHandle = GLES20.glGetUniformLocation(aProgram, "textureStepWidth");
        stepHeightHandle = GLES20.glGetUniformLocation(aProgram, "textureStepHeight");
        vMatrixHandle = GLES20.glGetUniformLocation(aProgram, "vMatrix");
        // The orthographic volume spans depth 3 to 7, and the camera at z=5 puts the quad plane at
        // distance 5, inside it.
        Matrix.orthoM(projectionMatrix, 0, -1, 1, -1, 1, 3, 7);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }

    @Override
    public void applyUniforms(float... props) {
        if (props.length == 1) {
            float progress = props[0];
            // For example, progress 0.25 with no start curve gives a zoom of 1.3.
            float mvp = 1 + curveValue(progress, 0.6f);
            // The product is rebuilt every frame from the fixed matrices, so the scale never
            // builds up.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            // A z scale of 0 flattens depth; only x and y are enlarged.
            Matrix.scaleM(mvpMatrix, 0, mvp, mvp, 0f);
            GLES20.glUniformMatrix4fv(vMatrixHandle, 1, false, mvpMatrix, 0);
            GLES20.glUniform1f(progressHandle, progress);
            GLES20.glUniform2fv(blurCenterHandle, 1, blurCenter, 0);
            // Step sizes come from inverseWidth and inverseHeight, which are inherited.
            GLES20.glUniform1f(stepWidthHandle, inverseWidth());
            GLES20.glUniform1f(stepHeightHandle, inverseHeight());

        }
    }
}
