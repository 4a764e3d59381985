/*
 * Feeds the radialBlur shader an eased progress, a blur center, and per-texel step sizes taken
 * from the inherited inverse width and height. The center is (0.5, 0.5) unless the second
 * constructor supplies another array. Nothing changes it afterwards.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class RadialBlurFilter3 extends TextureFilter {
    /**
     * A public mutable array shared by every instance that keeps the default.
     */
    public static final float[] DEFAULT_CENTER = { 0.5f, 0.5f};
    private float[] blurCenter = DEFAULT_CENTER;
    private int blurCenterLocation;
    private int progressLocation;
    private int stepWidthLocation;
    private int stepHeightLocation;

    public RadialBlurFilter3(Easing easing) {
        super("simple.vsh", "radialBlur.fsh", easing);
    }

    public RadialBlurFilter3(float[] center, float progress, final int type,
                            Easing easing) {
        this(easing);
        // The array is held, not copied, so later writes to it reach the shader on the next
        // applyUniforms.
        blurCenter = center;
    }

    @Override
    public void onInitProgram(int programId) {
        blurCenterLocation = GLES20.glGetUniformLocation(programId, "blurCenter");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        stepWidthLocation = GLES20.glGetUniformLocation(programId, "textureStepWidth");
        stepHeightLocation = GLES20.glGetUniformLocation(programId, "textureStepHeight");
    }

    @Override
    public void applyUniforms(float... uniformValues) {
        // Needs exactly one progress value; otherwise all four uniforms keep their previous
        // values.
        if (uniformValues.length == 1) {
            float firstResult = applyFirstCurve(uniformValues[0]);
            GLES20.glUniform1f(progressLocation, firstResult);
            GLES20.glUniform2fv(blurCenterLocation, 1, blurCenter, 0);
            GLES20.glUniform1f(stepWidthLocation, inverseWidth());
            GLES20.glUniform1f(stepHeightLocation, inverseHeight());
        }
    }
}
