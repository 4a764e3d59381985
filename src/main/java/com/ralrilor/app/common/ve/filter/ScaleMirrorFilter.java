/*
 * Sets two uniforms of a scale fragment program per frame: a mirror flag fixed at construction and
 * a scale derived from progress. onInitProgram must run first to look up both locations.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.Curve;

public class ScaleMirrorFilter extends TextureFilter {
    private int mirrorLoc, scaleLoc;
    private boolean mirror = true;

    private final Curve curve;

    public ScaleMirrorFilter(boolean mirror, Curve curve, Easing... easings) {
        super("simple.vsh", "simplescale.fsh", easings);
        this.mirror = mirror;
        this.curve = curve;
    }

    @Override
    public void onInitProgram(int program) {
        this.scaleLoc = GLES20.glGetUniformLocation(program, "scale");
        this.mirrorLoc = GLES20.glGetUniformLocation(program, "isMirror");
    }

    @Override
    public void applyUniforms(float...arguments) {
        // Ignored unless exactly one progress value is given.
        if (arguments.length != 1)
            return;
        float t = arguments[0];
        GLES20.glUniform1i(this.mirrorLoc, mirror ? 1 : 0);
        // Progress passes through applyCurveAt with index 0, and that result through the
        // constructor's curve.
        GLES20.glUniform1f(this.scaleLoc, applyCurve(curve, applyCurveAt(t, 0)));
    }
}
