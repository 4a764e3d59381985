/*
 * Feeds a translate shader. Each applyUniforms call with one prop eases the progress through the
 * easing at index 0 for x and index 1 for y, maps each result through xCurve and yCurve, and
 * uploads them with the mirror flag. Calls with other prop counts upload nothing.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.Curve;

/**
 * Translates the texture along x and y, optionally mirrored.
 */
public class TranslateFilter extends TextureFilter {

    private int transXHandle;
    private int transYHandle;
    private int mirrorHandle;

    /**
     * The default of true is always overwritten by the constructor argument.
     */
    private boolean mirror = true;
    private Curve xCurve;
    private Curve yCurve;

    public TranslateFilter(boolean mirrorOpen, Curve xCurve, Curve yCurve, Easing... curves) {
        super("simple.vsh", "simpletrans.fsh", curves);
        mirror = mirrorOpen;
        this.xCurve = xCurve;
        this.yCurve = yCurve;
    }

    @Override
    public void onInitProgram(int aProgram) {
        transXHandle = GLES20.glGetUniformLocation(aProgram, "transX");
        transYHandle = GLES20.glGetUniformLocation(aProgram, "transY");
        mirrorHandle = GLES20.glGetUniformLocation(aProgram, "isMirror");
    }

    @Override
    public void applyUniforms(float... props) {
        if (props.length == 1) {
            float progress = props[0];
            GLES20.glUniform1i(mirrorHandle, mirror ? 1 : 0);
            // The easing is applied first and the curve second; swapping them changes the motion.
            GLES20.glUniform1f(transXHandle, applyCurve(xCurve, applyCurveAt(progress, 0)));
            GLES20.glUniform1f(transYHandle, applyCurve(yCurve, applyCurveAt(progress, 1)));
        }
    }
}
