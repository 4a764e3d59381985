/*
 * Sends a per-frame alpha uniform to the "alpha.fsh" shader, taken from the first type-12 segment
 * curve at the current progress. It also points the texture-coordinate attribute at a buffer built
 * once in the constructor.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Desc:
 * Alpha filter for image.
 *
 */

public class AlphaFilter2 extends MatrixFilter {
    /**
     * Location of the shader's "alpha" uniform, filled in onInitProgram, so that must run before
     * drawSegments.
     */
    private int alphaLocation;
    private FloatBuffer texCoordBuffer;

    public AlphaFilter2() {
        super("alpha.fsh", true);
        texCoordBuffer = toFloatBuffer(getTexCoords());
    }

    /**
     * Returns the value of the first segment config whose type is 12, evaluated at progressNow;
     * later type-12 configs are ignored, and with none (or an empty list) the result stays 1.
     */
    private float segmentAlpha(float progressNow) {
        float a = 1;
        for (SegmentCurveConfig segmentCurveConfig : segments) {
            switch (segmentCurveConfig.getType()) {
                // 12: image alpha curve
                case 12:
                    a = segmentCurveConfig.applyCurves(progressNow);
                    return a;
            }
        }

        return a;
    }

    @Override
    protected void drawSegments(List<SegmentItem> positionMatrix, float[] progress) {
        ((Buffer) texCoordBuffer).position(0);
        // The position is rewound to 0 first so GL reads from the start of the buffer; stride 8 is
        // two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT,
                false, 8, texCoordBuffer);

        // Only progress[0] is used; an empty progress array would throw here.
        float segmentAlpha = segmentAlpha(progress[0]);
        GLES20.glUniform1f(alphaLocation, segmentAlpha);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
    }
}
