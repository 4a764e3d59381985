package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.Curve;

import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glGetUniformLocation;

/**
 * This filter applies an alpha curve to a whole texture with an Easing effect.
 */
public class AlphaFilter extends TextureFilter {
    private final Curve alphaCurve;
    private final Easing opacityCurve;
    private int alphaLocation;

    /**
     * Customizes the AlphaFilter with the alpha to modify the texture value on draw.
     *
     * @param alphaCurve   The alpha to be used with this filter.
     * @param opacityCurve The Easing to be used with this filter.
     */
    public AlphaFilter(Curve alphaCurve, Easing opacityCurve) {
        super("simple.vsh", "basicalpha.fsh");
        this.alphaCurve = alphaCurve;
        this.opacityCurve = opacityCurve;
    }

    @SuppressWarnings("all")
    private float applyAlpha(float percent) {
        // The easing is applied first and the alpha curve is applied to its result. A null curve
        // is skipped, so with both null the alpha equals the raw progress.
        float alpha = percent;
        if (opacityCurve != null) {
            alpha = opacityCurve.getInterpolation(alpha);
        }
        if (alphaCurve != null) {
            alpha = alphaCurve.evaluate(alpha);
        }
        return alpha;
    }

    //----------------------------------------------------------------------------------------------
    // Overrides
    //----------------------------------------------------------------------------------------------
    @Override
    public void onInitProgram(int id) {
        // Only the alpha uniform is looked up.
        alphaLocation = glGetUniformLocation(id, "alpha");
    }

    @Override
    public void applyUniforms(float... percent) {
        // At least one value is required; an empty array throws ArrayIndexOutOfBoundsException.
        float percent0 = percent[0];
        glEnable(GLES20.GL_BLEND);
        // Standard source-over blending, so the shader's alpha fades this texture over what is
        // already drawn.
        glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);//透明度处理
        GLES20.glUniform1f(this.alphaLocation, applyAlpha(percent0));
    }
}
