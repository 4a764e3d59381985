package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Draws the photo's crop into the frame turned about the frame's centre: by angle (radians) times
 * the eased progress, or, when reversed, from angle back to 0.
 */
public class RotateCenterFilter extends TextureFilter {
    private final Easing curve;
    private final float angle;
    private final boolean reverse;
    private int matrixLocation;

    public RotateCenterFilter(Easing curve, float angle) {
        this(curve, angle, false);
    }

    public RotateCenterFilter(Easing curve, float angle, boolean reverse) {
        super("simpleMatrix2.vsh", "simple.fsh");
        this.curve = curve;
        this.angle = angle;
        this.reverse = reverse;
    }

    /** The turn at a progress, in radians. */
    public float angleAt(float progress) {
        float p = applyFilterCurve(curve, Math.max(0f, Math.min(1f, progress)));
        return reverse ? angle * (1f - p) : angle * p;
    }

    @Override
    public void onInitProgram(int programId) {
        matrixLocation = GLES20.glGetUniformLocation(programId, "vMatrix");
    }

    @Override
    public void applyUniforms(float... progress) {
        float[] m = new float[16];
        Matrix.setRotateM(m, 0, (float) Math.toDegrees(angleAt(progress.length > 0 ? progress[0] : 0f)), 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, m, 0);
    }
}
