/*
 * Applies a bulge distortion shader with a fixed center (0.5, 0.5), radius 0.7 and aspect ratio 1,
 * so only the bulge strength changes over time. onInitProgram caches the uniform locations and
 * sets up the camera once. applyUniforms then evaluates the ratio curve at the frame time,
 * reshapes the result with applyFirstCurve and uploads it as the scale, together with the
 * unchanged view matrix.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.Curve;

public class BulgeDistortionFilter extends TextureFilter {
    private MatrixStack matrix = new MatrixStack();
    private int vMatrixLocation;
    private int scaleLocation;
    private int radiusLocation;
    private int centerLocation;
    private int aspectRatioLocation;
    private float[] center = new float[]{0.5f, 0.5f};
    private final Curve ratioProvider;

    public BulgeDistortionFilter(Curve ratioProvider, Easing... easings) {
        super("simpleMatrix2.vsh", "bulgedistortion.fsh", easings);
        this.ratioProvider = ratioProvider;
    }

    @Override
    public void onInitProgram(int program) {
        vMatrixLocation = GLES20.glGetUniformLocation(program, "vMatrix");
        scaleLocation = GLES20.glGetUniformLocation(program, "scale");
        radiusLocation = GLES20.glGetUniformLocation(program, "radius");
        centerLocation = GLES20.glGetUniformLocation(program, "center");
        aspectRatioLocation = GLES20.glGetUniformLocation(program, "aspectRatio");
        // The eye sits at z=2 looking at the origin, so the ±0.25 frustum at near plane 1 spans
        // ±0.5 at the z=0 plane.
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 3);
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

    @Override
    public void applyUniforms(float... times) {
        // A call with any other number of time values uploads nothing, and the uniforms keep their
        // previous values.
        if (times.length == 1) {
            float time = times[0];
            // When there is no ratio curve, applyFirstCurve receives 0 as its input.
            float screenRatio = this.ratioProvider != null ? this.ratioProvider.evaluate(time) : 0;
            GLES20.glUniform2fv(centerLocation, 1, center, 0);
            GLES20.glUniform1f(radiusLocation, 0.7f);
            GLES20.glUniform1f(scaleLocation, applyFirstCurve(screenRatio));
            GLES20.glUniform1f(aspectRatioLocation, 1f);
            matrix.push();
            GLES30.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
            matrix.pop();
        }
    }
}
