/*
 * Builds a per-frame transform from a list of curve configs and uploads it as the vMatrix uniform.
 * applyUniforms pushes the camera matrix set in onInitProgram and lets applySegments apply each
 * config for the current progress. It then uploads the result and pops back, so each frame starts
 * again from the camera alone.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.List;

public class MatrixSegmentFilter extends TextureFilter {

    private List<SegmentCurveConfig> segments;
    protected MatrixStack transformMatrix = new MatrixStack();
    private int vMatrixLocation;

    public MatrixSegmentFilter(List<SegmentCurveConfig> segments) {
        super("simpleMatrix2.vsh", "simple.fsh");
        this.segments = segments;
    }

    // Types: 1 = translate x, 2 = translate y, 5 = rotate, 8 = scale
    private void applySegments(List<SegmentCurveConfig> configs, float progress) {
        // With a null list the uploaded matrix is just the camera.
        if (configs == null) {
            return;
        }
        // Configs compose in list order, so a translate followed by a rotate gives a different
        // result than the reverse. A type the switch does not handle is still evaluated but
        // changes nothing.
        for (SegmentCurveConfig config : configs) {
            int type = config.getType();
            float v = config.applyCurves(progress);
            switch (type) {
                case 1:
                    transformMatrix.translate(v, 0, 0);
                    break;
                case 2:
                    transformMatrix.translate(0, v, 0);
                    break;
                case 5:
                    transformMatrix.rotate(v, 0, 0, 1f);
                    break;
                case 8:
                    // The z scale is 0, which flattens depth.
                    transformMatrix.scale(v, v, 0);
                    break;
            }
        }
    }

    @Override
    public void onInitProgram(int programId) {
        vMatrixLocation = GLES20.glGetUniformLocation(programId,
                "vMatrix");
        transformMatrix.setFrustum(-0.25F, 0.25F, -0.25F, 0.25F, 1F,
                9F);
        transformMatrix.setLookAt(0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public void applyUniforms(float... params) {
        // params must hold at least one value; nothing checks its length before this read.
        float progress = params[0];
        transformMatrix.push();
        applySegments(segments, progress);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
        transformMatrix.pop();
    }
}
