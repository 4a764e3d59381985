/*
 * Draws one third of the input into the matching third of the output. The constructor turns fixed
 * vertex and texture-coordinate arrays into buffers, and drawSegments points the position and
 * texture-coordinate attributes at the pair chosen by partIndex. Part 0 is the left third, 1 the
 * middle and 2 the right; any other index sets neither attribute here.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class SplitScreenFilter extends MatrixFilter {
    /**
     * This field must stay declared before the vertex arrays, because their initializers read it.
     * With a value of 3, each strip is 2/3 wide in clip space, splitting -1..1 at -1/3 and 1/3.
     */
    private float aspect = 3f;
    //以下为显示区域
    private float[] bottomLeftVertices = new float[]{
            -1f, -1.f, -1.f + (2.f / aspect), -1.f, -1.f, 1.f, -1.f + (2.f / aspect), 1.f,
    };

    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, the same order as in the
     * texture-coordinate arrays.
     */
    private float[] midLeftVertices = new float[]{
            -1.f + (2.f / aspect), -1.f, 1.f - (2.f / aspect), -1.f, -1.f + (2.f / aspect), 1.f, 1.f - (2.f / aspect), 1.f,
    };

    private float[] topLeftVertices = new float[]{
            1.f - (2.f / aspect), -1.f, 1.f, -1.f, 1.f - (2.f / aspect), 1.f, 1.f, 1.f
    };

    //0~1 1/3 2/3 1 (aspect为3时)
    private float[] topRightTexCoords = new float[]{
            0f, 1f, 1 / 3.f, 1f, 0f, 0f, 1 / 3.f, 0f
    };

    private float[] midRightTexCoords = new float[]{
            1 / 3.f, 1f, 2 / 3.f, 1f, 1 / 3.f, 0f, 2 / 3.f, 0f
    };

    private float[] bottomRightTexCoords = new float[]{
            2 / 3.f, 1f, 1.f, 1f, 2 / 3.f, 0f, 1.f, 0f
    };



    /**
     * partIndex is fixed at construction, so one instance always draws the same third.
     */
    private final int partIndex;
    private final FloatBuffer bufferTopRight;
    private final FloatBuffer bufferMidRight;
    private final FloatBuffer bufferBottomRight;
    private final FloatBuffer bufferBottomLeft;
    private final FloatBuffer bufferMidLeft;
    private final FloatBuffer bufferTopLeft;

    public SplitScreenFilter(int partIndex) {
        super("simple.fsh", true);
        this.partIndex = partIndex;
        toFloatBuffer(getTexCoords());
        bufferTopRight = toFloatBuffer(topRightTexCoords);
        bufferMidRight = toFloatBuffer(midRightTexCoords);
        bufferBottomRight = toFloatBuffer(bottomRightTexCoords);

        bufferBottomLeft = toFloatBuffer(bottomLeftVertices);
        bufferMidLeft = toFloatBuffer(midLeftVertices);
        bufferTopLeft = toFloatBuffer(topLeftVertices);
    }

    @Override
    protected void drawSegments(List<SegmentItem> segments, float[] times) {
        // Part 0 pairs bufferBottomLeft with bufferTopRight, that is, x from -1 to -1/3 with s
        // from 0 to 1/3.
        if (partIndex == 0) {
            bufferBottomLeft.position(0);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, bufferBottomLeft);

            bufferTopRight.position(0);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, bufferTopRight);
        } else if (partIndex == 1) {
            bufferMidLeft.position(0);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, bufferMidLeft);

            bufferMidRight.position(0);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, bufferMidRight);
        } else if (partIndex == 2) {
            bufferTopLeft.position(0);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, bufferTopLeft);

            bufferBottomRight.position(0);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, bufferBottomRight);
        }

    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
    }
}
