/*
 * Feeds a swirl shader its center, radius and an angle that grows with the eased timeline
 * progress.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;

public class SwirlFilter extends TextureFilter {
    public static final float[] DEFAULT_CENTER = {0.5F, 0.5F};
    private int centerLocation;
    private int angleLocation;
    private int radiusLocation;
    private float angleScale = 1.0F;

    /**
     * Refers to the DEFAULT_CENTER array itself, not a copy of it.
     */
    private float[] center = DEFAULT_CENTER;
    private float radius = 0.5F;

    public SwirlFilter(Easing easing) {
        super("simple.vsh", "swirl.fsh", easing);
    }

    @Override
    public void onInitProgram(int program) {
        this.centerLocation = GLES20.glGetUniformLocation(program, "center");
        this.angleLocation = GLES20.glGetUniformLocation(program, "angle");
        this.radiusLocation = GLES20.glGetUniformLocation(program, "radius");
    }

    /**
     * Acts only when given exactly one value. The angle is the eased progress times angleScale, so
     * an eased value of 0.5 with angleScale 2 gives 1.
     */
    @Override
    public void applyUniforms(float... timeline) {
        if (timeline.length == 1) {
            GLES20.glUniform2fv(this.centerLocation, 1, this.center, 0);
            float progress = applyFirstCurve(timeline[0]);
            GLES20.glUniform1f(this.angleLocation, progress * this.angleScale);
            GLES20.glUniform1f(this.radiusLocation, this.radius);
        }
    }

    /**
     * Does the same as the easing constructor, then replaces the default angle multiplier of 1.
     */
    public SwirlFilter(float angleScale, Easing easing) {
        this(easing);
        this.angleScale = angleScale;
    }
}
