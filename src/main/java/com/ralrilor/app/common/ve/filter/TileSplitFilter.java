/*
 * Draws one cell of a 3×3 grid chosen by tileIndex. The index picks a screen cell (row index / 3
 * from the top, column index % 3 from the left) together with a texture region, and drawSegments
 * points the position and texture-coordinate attributes at that pair. The constructor turns every
 * table into a direct float buffer once. Screen rows are paired with the opposite texture row, and
 * within each cell v runs downward, so the nine cells together sample the texture as one full quad
 * would, with v 0 at the top.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class TileSplitFilter extends MatrixFilter {

    /**
     * Each texture table lists u, v at its region's corners in the order left and higher v, right
     * and higher v, left and lower v, right and lower v, with edges at thirds of 0 to 1.
     */
    private final float[] bottomLeftTexCoords = {0f, 0.33333334f, 0.33333334f, 0.33333334f, 0f, 0f, 0.33333334f, 0f};
    private final float[] bottomCenterTexCoords = {0.33333334f, 0.33333334f, 0.6666667f, 0.33333334f, 0.33333334f, 0f, 0.6666667f, 0f};
    private final float[] bottomRightTexCoords = {0.6666667f, 0.33333334f, 1f, 0.33333334f, 0.6666667f, 0f, 1f, 0f};
    private final float[] midLeftTexCoords = {0f, 0.6666667f, 0.33333334f, 0.6666667f, 0f, 0.33333334f, 0.33333334f, 0.33333334f};
    private final float[] centerTexCoords = {0.33333334f, 0.6666667f, 0.6666667f, 0.6666667f, 0.33333334f, 0.33333334f, 0.6666667f, 0.33333334f};
    private final float[] midRightTexCoords = {0.6666667f, 0.6666667f, 1f, 0.6666667f, 0.6666667f, 0.33333334f, 1f, 0.33333334f};
    private final float[] topLeftTexCoords = {0f, 1f, 0.33333334f, 1f, 0f, 0.6666667f, 0.33333334f, 0.6666667f};
    private final float[] topCenterTexCoords = {0.33333334f, 1f, 0.6666667f, 1f, 0.33333334f, 0.6666667f, 0.6666667f, 0.6666667f};
    private final float[] topRightTexCoords = {0.6666667f, 1f, 1f, 1f, 0.6666667f, 0.6666667f, 1f, 0.6666667f};

    /**
     * Each vertex table lists clip-space x, y for one screen cell in the order bottom-left,
     * bottom-right, top-left, top-right, with edges at ±1/3 and ±1. Paired with a texture table,
     * the bottom corners get the higher v.
     */
    private final float[] topLeftVertices = {-1f, 0.33333337f, -0.3333333f, 0.33333337f, -1f, 1f, -0.3333333f, 1f};
    private final float[] topCenterVertices = {-0.3333333f, 0.33333337f, 0.3333333f, 0.33333337f, -0.3333333f, 1f, 0.3333333f, 1f};
    private final float[] topRightVertices = {0.3333333f, 0.33333337f, 1f, 0.33333337f, 0.3333333f, 1f, 1f, 1f};
    private final float[] midLeftVertices = {-1f, -0.3333333f, -0.3333333f, -0.3333333f, -1f, 0.3333333f, -0.3333333f, 0.3333333f};
    private final float[] centerVertices = {-0.3333333f, -0.3333333f, 0.3333333f, -0.3333333f, -0.3333333f, 0.3333333f, 0.3333333f, 0.3333333f};
    private final float[] midRightVertices = {0.3333333f, -0.3333333f, 1f, -0.3333333f, 0.3333333f, 0.3333333f, 1f, 0.3333333f};
    private final float[] bottomLeftVertices = {-1f, -1f, -0.3333333f, -1f, -1f, -0.33333337f, -0.3333333f, -0.33333337f};
    private final float[] bottomCenterVertices = {-0.3333333f, -1f, 0.3333333f, -1f, -0.3333333f, -0.33333337f, 0.3333333f, -0.33333337f};
    private final float[] bottomRightVertices = {0.3333333f, -1f, 1f, -1f, 0.3333333f, -0.33333337f, 1f, -0.33333337f};

    /**
     * Built once per instance so the fixed tables are not converted again for each frame.
     */
    private final FloatBuffer bottomLeftTexBuffer;
    private final FloatBuffer bottomCenterTexBuffer;
    private final FloatBuffer bottomRightTexBuffer;
    private final FloatBuffer midLeftTexBuffer;
    private final FloatBuffer centerTexBuffer;
    private final FloatBuffer midRightTexBuffer;
    private final FloatBuffer topLeftTexBuffer;
    private final FloatBuffer topCenterTexBuffer;
    private final FloatBuffer topRightTexBuffer;

    private final FloatBuffer topLeftVertexBuffer;
    private final FloatBuffer topCenterVertexBuffer;
    private final FloatBuffer topRightVertexBuffer;
    private final FloatBuffer midLeftVertexBuffer;
    private final FloatBuffer centerVertexBuffer;
    private final FloatBuffer midRightVertexBuffer;
    private final FloatBuffer bottomLeftVertexBuffer;
    private final FloatBuffer bottomCenterVertexBuffer;
    private final FloatBuffer bottomRightVertexBuffer;
    /**
     * Selects the cell; only 0 to 8 are mapped, and the value is fixed for the filter's lifetime.
     */
    private final int tileIndex;

    public TileSplitFilter(int tileIndex) {
        super("simple.fsh",true);
        this.tileIndex = tileIndex;
        bottomLeftTexBuffer = toFloatBuffer(bottomLeftTexCoords);
        bottomCenterTexBuffer = toFloatBuffer(bottomCenterTexCoords);
        bottomRightTexBuffer = toFloatBuffer(bottomRightTexCoords);
        midLeftTexBuffer = toFloatBuffer(midLeftTexCoords);
        centerTexBuffer = toFloatBuffer(centerTexCoords);
        midRightTexBuffer = toFloatBuffer(midRightTexCoords);
        topLeftTexBuffer = toFloatBuffer(topLeftTexCoords);
        topCenterTexBuffer = toFloatBuffer(topCenterTexCoords);
        topRightTexBuffer = toFloatBuffer(topRightTexCoords);
        topLeftVertexBuffer = toFloatBuffer(topLeftVertices);
        topCenterVertexBuffer = toFloatBuffer(topCenterVertices);
        topRightVertexBuffer = toFloatBuffer(topRightVertices);
        midLeftVertexBuffer = toFloatBuffer(midLeftVertices);
        centerVertexBuffer = toFloatBuffer(centerVertices);
        midRightVertexBuffer = toFloatBuffer(midRightVertices);
        bottomLeftVertexBuffer = toFloatBuffer(bottomLeftVertices);
        bottomCenterVertexBuffer = toFloatBuffer(bottomCenterVertices);
        bottomRightVertexBuffer = toFloatBuffer(bottomRightVertices);
    }

    /**
     * Android's GL binding reads client-side arrays from the buffer's current position, so each
     * buffer is rewound to 0 first. The stride of 8 bytes is two floats per vertex.
     */
    private void bindTileBuffers(FloatBuffer vertices, FloatBuffer texCoords) {
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertices);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoords);
    }

    @Override
    protected void drawSegments(List<SegmentItem> list, float[] segmentWeight) {
        if (tileIndex == 0) {
            bindTileBuffers(topLeftVertexBuffer, bottomLeftTexBuffer);
        } else if (tileIndex == 1) {
            bindTileBuffers(topCenterVertexBuffer, bottomCenterTexBuffer);
        } else if (tileIndex == 2) {
            bindTileBuffers(topRightVertexBuffer, bottomRightTexBuffer);
        } else if (tileIndex == 3) {
            // The middle row samples the middle texture row; only the top and bottom rows swap.
            bindTileBuffers(midLeftVertexBuffer, midLeftTexBuffer);
        } else if (tileIndex == 4) {
            bindTileBuffers(centerVertexBuffer, centerTexBuffer);
        } else if (tileIndex == 5) {
            bindTileBuffers(midRightVertexBuffer, midRightTexBuffer);
        } else if (tileIndex == 6) {
            bindTileBuffers(bottomLeftVertexBuffer, topLeftTexBuffer);
        } else if (tileIndex == 7) {
            bindTileBuffers(bottomCenterVertexBuffer, topCenterTexBuffer);
        } else if (tileIndex == 8) {
            // Explicit mapping for the bottom-right tile.
            bindTileBuffers(bottomRightVertexBuffer, topRightTexBuffer);
        }
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
    }

}
