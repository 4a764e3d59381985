/*
 * Configures basicshutter.fsh with a slice count, a direction flag and a display ratio, and sets
 * the GL clear color every time uniforms are applied. The display ratio is the first ratio passed
 * through an optional Easing and then an optional Curve.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.CompositeCurve;
import com.ralrilor.app.common.ve.motion.Curve;

public class ShutterFilter extends TextureFilter
{
    public ShutterFilter(float sepCount, boolean isHorizontal, float[] clearColor, Curve curve, Easing easingCurve)
    {
        // No easing goes to the base class; both curves are kept here and used only by
        // computeDisplayRatio.
        super("simple.vsh", "basicshutter.fsh");

        this.interpolator = curve;
        this.curve = easingCurve;
        this.sepCount = sepCount;
        this.isHorizontal = isHorizontal;
        this.clearColor = clearColor;
    }

    /**
     * A CompositeCurve gets both the raw ratio and the eased value through evaluateSegment; any
     * other Curve sees only the eased value.
     */
    private float computeDisplayRatio(float ratio) {
        float displayRatio = ratio;

        if (curve != null) {
            displayRatio = curve.getInterpolation(displayRatio);
        }

        if (interpolator != null) {
            if (interpolator instanceof CompositeCurve) {
                displayRatio = ((CompositeCurve) interpolator).evaluateSegment(ratio, displayRatio);
            } else {
                displayRatio = interpolator.evaluate(displayRatio);
            }

        }

        return displayRatio;
    }
    
    @Override
    public void onInitProgram(final int program)
    {
        sepCountLocation =  GLES20.glGetUniformLocation(program, "sepCount");
        isHorLocation = GLES20.glGetUniformLocation(program, "isHor");
        displayRatioLocation = GLES20.glGetUniformLocation(program, "displayRatio");
    }

    @Override
    public void applyUniforms(float... ratio)
    {
        // Exactly four values set the RGBA clear color; null or any other length gives opaque
        // black.
        if (clearColor != null && clearColor.length == 4) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }
        
        // Expects at least one ratio; only the first is read.
        float ratioLocal = ratio[0];
        GLES20.glUniform1f(isHorLocation, isHorizontal ? 1.0f : 0.0f); //横向还是纵向
        GLES20.glUniform1f(sepCountLocation, sepCount); //划分多少片
        GLES20.glUniform1f(displayRatioLocation, computeDisplayRatio(ratioLocal));
    }
    
    private int sepCountLocation;
    private int isHorLocation;
    private int displayRatioLocation;
    private float sepCount; //划分多少片
    private boolean isHorizontal = true; //横向还是纵向
    private final Curve interpolator;
    private final Easing curve;

    /**
     * Holds the caller's array as passed in, not a copy.
     */
    private float[] clearColor;

}
