/*
 * Sends shake.fsh one progress uniform: the first ratio mapped by the filter's first curve.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class ShakeFilter extends TextureFilter
{
    public ShakeFilter(Easing curve)
    {
        super("simple.vsh", "shake.fsh", curve);
    }
    
    @Override
    public void onInitProgram(int program)
    {
        // Only the progress location is looked up.
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }
    
    @Override
    public void applyUniforms(float... ratio)
    {
        // Any number of ratios other than one leaves progress as it was.
        if (ratio.length == 1)
            GLES20.glUniform1f(progressLocation, applyFirstCurve(ratio[0]));
    }
    
    private int progressLocation;
}
