/*
 * Sets the blur size of basicradialblur.fsh from the first ratio, passed through up to two
 * optional curves, and sends inverseWidth() and inverseHeight() as the texture steps.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.Curve;

public class RadialBlurFilter extends TextureFilter
{
    private int textureStepWidthLocation;
    private int textureStepHeightLocation;
    private int blurSizeLocation;
    private final Curve interpolator;
    private final Easing curve;

    public RadialBlurFilter(final Curve curve, final Easing easingCurve) {
        super("simple.vsh", "basicradialblur.fsh");
        this.interpolator = curve;
        this.curve = easingCurve;
    }
    
    /**
     * Easing first, then Curve on its output; a null one is skipped, so with both null a ratio of
     * 0.3 stays 0.3.
     */
    private float easeValue(float ratio) {
        float easedRatio = ratio;
        if (curve != null) {
            easedRatio = curve.getInterpolation(easedRatio);
        }

        if (interpolator != null) {
            easedRatio = interpolator.evaluate(easedRatio);
        }

        return easedRatio;
    }

    @Override
    public void onInitProgram(final int program)
    {
        textureStepWidthLocation =  GLES20.glGetUniformLocation(program, "textureStepWidth");
        textureStepHeightLocation =  GLES20.glGetUniformLocation(program, "textureStepHeight");
        blurSizeLocation = GLES20.glGetUniformLocation(program, "blurSize");
    }

    @Override
    public void applyUniforms(float... ratio)
    {
        // Expects at least one ratio; only the first is used, and the step sizes are resent on
        // every call.
        float ratioLocal = easeValue(ratio[0]);
        GLES20.glUniform1f(blurSizeLocation, ratioLocal);
        GLES20.glUniform1f(textureStepWidthLocation, inverseWidth());
        GLES20.glUniform1f(textureStepHeightLocation, inverseHeight());
    }
}
