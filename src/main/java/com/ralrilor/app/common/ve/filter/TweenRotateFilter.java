/*
 * Rotates the quad about the vertical axis from a start angle to an end angle as the eased
 * progress advances. The frustum spans depth 1 to 3 with the camera at z=2, so the quad plane at
 * z=0 sits in the middle of the view volume.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;

public class TweenRotateFilter extends TextureFilter {

    private float startValue;
    private float endValue;
    private int vMatrixHandle;
    private MatrixStack modelMatrix = new MatrixStack();

    public TweenRotateFilter(float start, float end, Easing... curves) {
        super("simpleMatrix2.vsh", "simple.fsh", curves);
        startValue = start;
        endValue = end;
    }

    /**
     * [position * end + (1 - position) * start]
     */
    private float interpolate(float position) {
        float value;
        position = applyFirstCurve(position);
        // With start 0 and end 90, an eased position of 0.5 gives 45 degrees. Eased positions
        // outside 0..1 go past either end.
        value = startValue + position * (endValue - startValue);
        return value;
    }

    @Override
    public void onInitProgram(int aProgram) {
        vMatrixHandle = GLES20.glGetUniformLocation(aProgram, "vMatrix");
        modelMatrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 3.0f);
        modelMatrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

    @Override
    public void applyUniforms(float... props) {
        if (props.length == 1) {
            // Push and pop undo the rotation after the upload, so angles do not build up from
            // frame to frame.
            modelMatrix.push();
            modelMatrix.rotate(interpolate(props[0]), 0, 1, 0);
            GLES30.glUniformMatrix4fv(vMatrixHandle, 1, false, modelMatrix.getMvpMatrix(), 0);
            modelMatrix.pop();
        }
    }
}
