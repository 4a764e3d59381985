/*
 * Builds a four-cell transition from five segment textures. Segment 0 is first drawn full-frame as
 * a base. Through the first half of progress, cells are then added one by one in a 2x2 grid, each
 * filled in after a spin of segment 0. In the rest of progress, segment 3 is drawn full-frame with
 * a mask. cellIndex maps progress to a stage from 0 to 9, and cellRotation and cellMaskColor
 * derive per-stage values from it. drawCell uploads the uniforms and the matrix for one quad and
 * draws it.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

import static android.opengl.GLES20.*;

public class FourCellMaskFilter extends BaseGlFilter {
    /**
     * Static, so every instance of this class shares these buffers and each constructor replaces
     * them.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texBuffer;
    private final float[] vertices = getQuadVertices();
    private final float[] texCoords = getTexCoords();
    protected MatrixStack matrix = new MatrixStack();
    private int showIndexLocation;
    private int showMaskLocation;
    private int maskColorLocation;

    public FourCellMaskFilter() {
        super("simpleMatrix2.vsh", "fourcellrotatemask.fsh");
        vertexBuffer = toFloatBuffer(vertices);
        texBuffer = toFloatBuffer(texCoords);
    }

    /**
     * Up to 0.5, progress splits into eight slices of 1/16. For example, 0.1 fails 0.1 <= 1/16 but
     * passes 0.1 <= 2/16, so it returns 1. Above 0.5, progress below 0.75 gives stage 8 and
     * anything else gives stage 9. Negative progress gives 0.
     */
    private int cellIndex(float progress) {
        if (progress <= .5f) {
            int n = 8;
            for (int i = 0; i < n; i++) {
                if (progress <= (i + 1) / (float) (2 * n)) {
                    return i;
                }
            }
            return 0;
        } else {
            return progress < .75f ? 8 : 9;
        }
    }

    /**
     * Only even stages below 8 spin, turning 0 to 90 degrees across their 1/16 slice. For example,
     * at stage 2 with progress 0.15 the angle is (0.15 − 0.125) × 1440 = 36.
     */
    private float cellRotation(float progress, int index) {
        if (index < 8) {
            if (index % 2 == 0) {
                return (progress - index / 16f) * 16 * 90;
            }
        }
        return 0;
    }

    private float[] cellMaskColor(int index) {
        if (index == 8) {
            return new float[]{0.49f, 0.9f, 1, 0.5f};
        } else {
            return new float[]{0, 0, 0, 0};
        }
    }

    private void drawCell(float angle, int imageTexture, int index, int showIndex, boolean showMask, boolean border) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, imageTexture);
        // The blend function is set only for masked draws; other draws keep whatever blend
        // function is already current.
        if (showMask) {
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);//透明度处理
        }
        glUniform1i(imageTextureLocation, 0);

        // Load the vertex data
        vertexBuffer.position(0);
        texBuffer.position(0);

        glUniform1i(showIndexLocation, showIndex);
        glUniform4fv(maskColorLocation, 1, cellMaskColor(index), 0);
        glUniform1i(showMaskLocation, showMask ? 1 : 0);

        matrix.push();
        float scale = .5f;
        // The border and masked draws skip this block and use the base camera matrix alone. Stages
        // 0–1 use dx -1 and dy 1, stages 2–3 use 1 and 1, stages 4–5 use -1 and -1, and stages 6–7
        // use 1 and -1.
        if (!border && !showMask) {
            float dx = 1, dy = 1;
            if (index < 2) {
                dx = -1;
                dy = 1;
            } else if (index < 4) {
                dx = 1;
                dy = 1;
            } else if (index < 6) {
                dx = -1;
                dy = -1;
            } else if (index < 8) {
                dx = 1;
                dy = -1;
            }

            // A nonzero angle rotates the unscaled quad about the cell centre (±0.25, ±0.25). An
            // angle of exactly 0 takes the other branch, which moves the quad there and halves it.
            if (angle != 0) {
                matrix.translate(dx * scale / 2f, dy * scale / 2f, 0);
                matrix.rotate(angle, 0, 0, 1);
                matrix.translate(-dx * scale / 2f, -dy * scale / 2f, 0);
            } else {
                matrix.translate(dx * scale / 2f, dy * scale / 2f, 0);
                matrix.scale(scale, scale, 1);// 将matrix沿XY轴缩小为原来的1/2
            }
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();

        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, vertexBuffer);

        glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texBuffer);

        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    //----------------------------------------------------------------------------------------------
    // Overrides
    //----------------------------------------------------------------------------------------------
    @Override
    public void onDraw(List<SegmentItem> segmentItems, float... percents) {
        // All five textures are read below, so fewer than five segments, or other than exactly one
        // progress value, draws nothing.
        if (segmentItems.size() < 5 || percents.length != 1) {
            return;
        }

        float progress = percents[0];

        //define transition
        glEnable(GL_BLEND);

        SegmentItem segment0 = segmentItems.get(0);
        int imageTexture0 = segment0.source.getTextureId();
        SegmentItem segment1 = segmentItems.get(1);
        int imageTexture1 = segment1.source.getTextureId();
        SegmentItem segment2 = segmentItems.get(2);
        int imageTexture2 = segment2.source.getTextureId();
        SegmentItem segment3 = segmentItems.get(3);
        int imageTexture3 = segment3.source.getTextureId();
        SegmentItem segment4 = segmentItems.get(4);
        int imageTexture4 = segment4.source.getTextureId();

        // The angle argument has no effect here because border skips the transform block.
        drawCell(progress, imageTexture0, 0, 0, false, true);// 边框

        // Stages add up. At progress 0.3 the stage is 4: segments 1 and 2 fill the first two
        // cells, and segment 0 spins in the third at (0.3 − 0.25) × 1440 = 72 degrees.
        int index = cellIndex(progress);
        float angle = cellRotation(progress, index);
        if (index >= 0) {
            if (index == 0) {
                drawCell(angle, imageTexture0, 0, 1, false, false);
            } else {
                drawCell(0, imageTexture1, 1, 0, false, false);
            }
        }

        if (index >= 2) {
            if (index == 2) {
                drawCell(angle, imageTexture0, 2, 2, false, false);

            } else {
                drawCell(0, imageTexture2, 3, 0, false, false);
            }
        }

        if (index >= 4) {
            if (index == 4) {
                drawCell(angle, imageTexture0, 4, 4, false, false);
            } else {
                drawCell(0, imageTexture4, 5, 0, false, false);
            }
        }

        if (index >= 6) {
            if (index == 6) {
                drawCell(angle, imageTexture0, 6, 3, false, false);
            } else {
                drawCell(0, imageTexture3, 7, 0, false, false);
            }
        }

        // Stage 8 masks with cellMaskColor's non-zero color, and stage 9 masks with all zeros.
        if (index == 8) {
            drawCell(0, imageTexture3, 8, 0, true, false);
        } else if (index == 9) {
            drawCell(0, imageTexture3, 9, 0, true, false);
        }

        glDisable(GL_BLEND);
    }

    @Override
    public void onInitProgram(int id) {
        super.onInitProgram(id);
        showIndexLocation = glGetUniformLocation(id, "showIndex");
        showMaskLocation = glGetUniformLocation(id, "showMask");
        maskColorLocation = glGetUniformLocation(id, "maskColor");
        matrix.setFrustum(-.25f, .25f, -.25f, .25f, 1, 9);
        // The camera sits at z = 2, farther back than in FlipFilter, with the same frustum.
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
