/*
 * Renders a transition between two video frames. The first segment's texture fills the screen, and
 * then an 11×6 grid of quads textured from the second segment is drawn over it, each quad outlined
 * with a line loop. Twenty-two grid cells are drawn in their resting place from the first frame.
 * The other 44 arrive in eleven groups of four, and each group slides from its mid corners to its
 * start corners during its own slice of progress, then stays put. The constructor builds per-cell
 * buffers once, onInitProgram must run before onDraw to fetch uniform locations and set up the
 * matrix stack, and onDraw rewrites the shared position buffers on every frame. After progress
 * 0.9361702 the first frame is no longer drawn and the outlines fade out.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.Matrix;
import android.opengl.GLES20;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.shader.Texture;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Transition: Filter. Border.
 */

public class BorderTransition extends FrameSequence {

    /**
     * Per-cell corners indexed [row][column][x0,y0,x1,y1,x2,y2,x3,y3]. fillStartCoords replaces
     * each inner array with a uvQuad array reference, not a copy. These are the corners where each
     * cell comes to rest and where its interpolation ends.
     */
    private final float[][][] startCoords = new float[11][6][4 * 2];
    /**
     * Uploaded once into endVertexBuffers and never rewritten. drawQuad receives those buffers as
     * its texture-coordinate input, so they fix which part of the texture a cell shows while the
     * cell moves.
     */
    private final float[][][] endCoords = new float[11][6][4 * 2];
    /**
     * Corners each animated cell starts from. fillMidCoords sets exactly the 44 cells named by the
     * stage methods; the 22 background cells keep zero-filled arrays that interpolate never reads.
     */
    private final float[][][] midCoords = new float[11][6][4 * 2];
    /**
     * Live on-screen positions of each cell. interpolateAndSet and drawFullStage overwrite these
     * buffers on every frame once a cell's stage has begun.
     */
    private final FloatBuffer[][] startVertexBuffers = new FloatBuffer[11][6];
    private final FloatBuffer[][] endVertexBuffers = new FloatBuffer[11][6];
    /**
     * Holds each cell's current corners reordered by reorderTexCoords. drawStageLines passes these
     * buffers to drawQuad as the outline positions, not as texture coordinates.
     */
    private final FloatBuffer[][] texCoordBuffers = new FloatBuffer[11][6];

    /**
     * RGBA of the outline. drawQuad overwrites the alpha slot on every bordered draw, so the
     * stored alpha is always the last value used.
     */
    private final float[] borderColor = {0f, 0f, 0f, 1f};

    /**
     * Full-screen quad used only by drawTexture to paint the first frame behind the grid.
     */
    protected final float[] fullVertices = getQuadVertices();
    protected final float[] fullTexCoords = getTexCoords();
    protected FloatBuffer fullVertexBuffer;
    protected FloatBuffer fullTexCoordBuffer;

    /**
     * Scratch output of reorderTexCoords. Each call overwrites it, so a caller must upload the
     * result before calling again.
     */
    private final float[] texCoordScratch = new float[uvQuad111.length];
    /**
     * Scratch output of interpolate. It is separate from texCoordScratch because interpolateAndSet
     * reorders this result while still holding it.
     */
    private final float[] interpScratch = new float[uvQuad111.length];
    private int vMatrixLocation2;
    /**
     * Created in onInitProgram, so onDraw depends on that call having run first.
     */
    private MatrixStack matrixStack2;
    private int vColorLocation;
    private int enableBorderLocation;
    private int angleLocation;
    private int toDrawBorderLocation;
    private int toDrawBgLocation;
    
    public BorderTransition(Easing easing) {
        super("simpleMatrix.vsh", "blackborder.fsh", easing);
        fullVertexBuffer = toFloatBuffer(fullVertices);
        fullTexCoordBuffer = toFloatBuffer(fullTexCoords);
        new Matrix();
        // The coordinate tables must be filled before the loop below, which reads them to build
        // the buffers.
        fillStartCoords();
        fillEndCoords();
        fillMidCoords();

        // For every cell this uploads three things: the resting positions, those same corners in
        // line-loop order, and the end data that will serve as texture coordinates.
        for (int i = 0; i < 11; i++) {
            for (int j = 0; j < 6; j++) {
                startVertexBuffers[i][j] = toFloatBuffer(startCoords[i][j]);
                texCoordBuffers[i][j] = toFloatBuffer(reorderTexCoords(startCoords[i][j]));
                endVertexBuffers[i][j] = toFloatBuffer(endCoords[i][j]);
            }
        }
    }

    /**
     * For each valid pair, blends that cell between mid and start and writes the result into both
     * of its live buffers: the plain corners for the fill, and the reordered copy for the outline.
     * Null pairs or pairs with a null index are skipped, and a null varargs array does nothing.
     */
    @SafeVarargs
    private final void interpolateAndSet(float t, int stageIndex, Pair<Integer, Integer>... pairs) {
        if (pairs == null) return;
        for (Pair<Integer, Integer> pair : pairs) {
            if (pair == null || pair.first == null || pair.second == null) continue;
            float[] coord = interpolate(t, startCoords[pair.first][pair.second], midCoords[pair.first][pair.second], stageIndex);
            writeBuffer(startVertexBuffers[pair.first][pair.second], coord);
            updateTexBuffer(texCoordBuffers[pair.first][pair.second], coord);
        }
    }

    /**
     * Moves from mid at t=0 to start at t=1. Only x uses the curve from easeByType; y follows t
     * linearly. Example: start x 0.2, mid x 0.6 and easeT 0.75 give 0.6 - 0.4*0.75 = 0.3; start y
     * 0, mid y 1 and t 0.5 give 0.5. The result lives in interpScratch, so it is overwritten by
     * the next call.
     */
    private float[] interpolate(float t, float[] start, float[] mid, int stageIndex) {
        float dx1 = mid[0] - start[0];
        float dx2 = mid[2] - start[2];
        float dx3 = mid[4] - start[4];
        float dx4 = mid[6] - start[6];
        float dy1 = mid[1] - start[1];
        float dy2 = mid[3] - start[3];
        float dy3 = mid[5] - start[5];
        float dy4 = mid[7] - start[7];
        // stageIndex is passed through to easeByType, so each group can be given its own curve.
        float easeT = easeByType(t, stageIndex);
        float[] out = interpScratch;
        out[0] = mid[0] - dx1 * easeT;
        out[2] = mid[2] - dx2 * easeT;
        out[4] = mid[4] - dx3 * easeT;
        out[6] = mid[6] - dx4 * easeT;
        out[1] = mid[1] - dy1 * t;
        out[3] = mid[3] - dy2 * t;
        out[5] = mid[5] - dy3 * t;
        out[7] = mid[7] - dy4 * t;
        return out;
    }

    /**
     * Paints the first segment's texture over the whole viewport with toDrawBg set. It stops at
     * progress 0.9361702, which is the same point where computeAlpha begins fading, so the last
     * part of the transition shows only tiles over the cleared frame.
     */
    private void drawTexture(float progress, Texture texture) {
        if (progress > 0.9361702f) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glUniform1i(toDrawBgLocation, 1);
        GLES20.glUniform1i(toDrawBorderLocation, 0);
        // A stride of 8 bytes is two floats per vertex, matching the tightly packed 8-float quad
        // arrays.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, fullVertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, fullTexCoordBuffer);
        // Four vertices drawn as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Draws every cell of a group from the second segment, so the stages list needs at least two
     * entries; onDraw guarantees exactly two. Positions come from startVertexBuffers, texture
     * coordinates from endVertexBuffers, and outline positions from texCoordBuffers, in drawQuad's
     * parameter order.
     */
    @SafeVarargs
    private final void drawStageLines(List<SegmentItem> stages, float alpha, Pair<Integer, Integer>... pairs) {
        if (pairs == null) return;
        for (Pair<Integer, Integer> pair : pairs) {
            if (pair != null && pair.first != null && pair.second != null) {
                drawQuad(stages.get(1), startVertexBuffers[pair.first][pair.second], endVertexBuffers[pair.first][pair.second], texCoordBuffers[pair.first][pair.second], true, alpha);
            }
        }
    }

    /**
     * Makes two passes with the same attribute slots. The first fills the quad with the stage
     * texture and toDrawBorder set to 0. When needBorder is true, the second draws a line loop
     * with toDrawBorder set to 1 and the border color.
     */
    private void drawQuad(SegmentItem stage, FloatBuffer vertexBuffer, FloatBuffer startTexCoordBuffer, @Nullable FloatBuffer topVertexBuffer, boolean needBorder, float alpha) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stage.source.getTextureId());
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glUniform1f(angleLocation, 0f);
        // enableBorder mirrors needBorder for the fill pass, before the outline pass sets
        // toDrawBorder.
        GLES20.glUniform1i(enableBorderLocation, needBorder ? 1 : 0);
        GLES20.glUniform1i(toDrawBorderLocation, 0);
        GLES20.glUniform1i(toDrawBgLocation, 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, startTexCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if (needBorder) {
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            // When this buffer is null, the position pointer set for the fill stays bound, so the
            // outline would walk the fill vertices in strip order instead of loop order.
            if (topVertexBuffer != null) {
                GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, topVertexBuffer);
            }
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, startTexCoordBuffer);
            GLES20.glUniform1i(toDrawBorderLocation, 1);
            // Writes this call's alpha into the shared color array just before upload, because one
            // array serves every cell.
            borderColor[3] = alpha;
            GLES20.glUniform4fv(vColorLocation, 1, borderColor, 0);
            // dp2px turns 1 dp into pixels, so the outline width scales with screen density.
            GLES20.glLineWidth(SizeUtils.dp2px(1f));
            // GL_LINE_LOOP also joins the last vertex back to the first, so the four vertices must
            // be in perimeter order.
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        }
    }

    /**
     * Group 8 in time order. It is hidden before 0.81914896, slides until 0.86170214, and then
     * stays at rest. Example: progress 0.84 gives t = (0.84 - 0.81914896) / 0.04255319 ≈ 0.49.
     */
    private void drawStage9(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p9_0 = Pair.create(9, 0);
        Pair<Integer, Integer> p9_1 = Pair.create(9, 1);
        Pair<Integer, Integer> p8_1 = Pair.create(8, 1);
        Pair<Integer, Integer> p8_2 = Pair.create(8, 2);
        if (progress >= 0.81914896f) {
            if (progress < 0.86170214f) {
                interpolateAndSet((progress - 0.81914896f) / 0.04255319f, 8, p9_0, p9_1, p8_1, p8_2);
            } else {
                // After the window, the live buffers are reset to the exact resting corners. The
                // last interpolated frame usually had t below 1, so without this reset the cell
                // could stay slightly short of its target.
                drawFullStage(p9_0, p9_1, p8_1, p8_2);
            }
            drawStageLines(stages, alpha, p9_0, p9_1, p8_1, p8_2);
        }
    }

    /**
     * Last group, with easing index 11. It slides from 0.9148936 to 0.9361702, which is the same
     * point where the background stops and the fade begins.
     */
    private void drawStage10(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p8_5 = Pair.create(8, 5);
        Pair<Integer, Integer> p9_5 = Pair.create(9, 5);
        Pair<Integer, Integer> p10_5 = Pair.create(10, 5);
        Pair<Integer, Integer> p10_4 = Pair.create(10, 4);
        if (progress >= 0.9148936f) {
            if (progress < 0.9361702f) {
                interpolateAndSet((progress - 0.9148936f) / 0.021276595f, 11, p8_5, p9_5, p10_5, p10_4);
            } else {
                drawFullStage(p8_5, p9_5, p10_5, p10_4);
            }
            drawStageLines(stages, alpha, p8_5, p9_5, p10_5, p10_4);
        }
    }

    /**
     * Group 5: it slides from 0.60638297 to 0.71276593, starting where group 4's window ends.
     */
    private void drawStage5(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p6_3 = Pair.create(6, 3);
        Pair<Integer, Integer> p6_4 = Pair.create(6, 4);
        Pair<Integer, Integer> p6_5 = Pair.create(6, 5);
        Pair<Integer, Integer> p5_5 = Pair.create(5, 5);
        if (progress >= 0.60638297f) {
            if (progress < 0.71276593f) {
                interpolateAndSet((progress - 0.60638297f) / 0.10638298f, 5, p6_3, p6_4, p6_5, p5_5);
            } else {
                drawFullStage(p6_3, p6_4, p6_5, p5_5);
            }
            drawStageLines(stages, alpha, p6_3, p6_4, p6_5, p5_5);
        }
    }

    /**
     * Group 4: it slides from 0.5 to 0.60638297 with easing index 4.
     */
    private void drawStage4(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p4_2 = Pair.create(4, 2);
        Pair<Integer, Integer> p5_2 = Pair.create(5, 2);
        Pair<Integer, Integer> p6_2 = Pair.create(6, 2);
        Pair<Integer, Integer> p5_3 = Pair.create(5, 3);
        if (progress >= 0.5f) {
            if (progress < 0.60638297f) {
                interpolateAndSet((progress - 0.5f) / 0.10638298f, 4, p4_2, p5_2, p6_2, p5_3);
            } else {
                drawFullStage(p4_2, p5_2, p6_2, p5_3);
            }
            drawStageLines(stages, alpha, p4_2, p5_2, p6_2, p5_3);
        }
    }

    /**
     * Group 9: it slides from 0.86170214 to 0.88297874, right after group 8's window.
     */
    private void drawStage8(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p8_3 = Pair.create(8, 3);
        Pair<Integer, Integer> p9_3 = Pair.create(9, 3);
        Pair<Integer, Integer> p10_3 = Pair.create(10, 3);
        Pair<Integer, Integer> p9_4 = Pair.create(9, 4);
        if (progress >= 0.86170214f) {
            if (progress < 0.88297874f) {
                interpolateAndSet((progress - 0.86170214f) / 0.021276595f, 9, p8_3, p9_3, p10_3, p9_4);
            } else {
                drawFullStage(p8_3, p9_3, p10_3, p9_4);
            }
            drawStageLines(stages, alpha, p8_3, p9_3, p10_3, p9_4);
        }
    }

    /**
     * First group. Unlike the others it has no lower gate, so it is drawn from progress 0 onward.
     * Progress below 0 falls to the else branch, which places the cells at rest.
     */
    private void drawStage1(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p2_2 = Pair.create(2, 2);
        Pair<Integer, Integer> p3_1 = Pair.create(3, 1);
        Pair<Integer, Integer> p3_2 = Pair.create(3, 2);
        Pair<Integer, Integer> p4_1 = Pair.create(4, 1);
        if (progress >= 0f && progress < 0.20212767f) {
            // Example: progress 0.1 gives t = 0.1 / 0.20212767 ≈ 0.49, so the four cells are about
            // halfway from mid to start, in y at least.
            interpolateAndSet(progress / 0.20212767f, 1, p2_2, p3_1, p3_2, p4_1);
        } else {
            drawFullStage(p2_2, p3_1, p3_2, p4_1);
        }
        drawStageLines(stages, alpha, p2_2, p3_1, p3_2, p4_1);
    }

    /**
     * Group 7: it slides from 0.7765958 to 0.81914896 with easing index 7.
     */
    private void drawStage6(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p7_3 = Pair.create(7, 3);
        Pair<Integer, Integer> p7_4 = Pair.create(7, 4);
        Pair<Integer, Integer> p7_5 = Pair.create(7, 5);
        Pair<Integer, Integer> p8_4 = Pair.create(8, 4);
        if (progress >= 0.7765958f) {
            if (progress < 0.81914896f) {
                interpolateAndSet((progress - 0.7765958f) / 0.04255319f, 7, p7_3, p7_4, p7_5, p8_4);
            } else {
                drawFullStage(p7_3, p7_4, p7_5, p8_4);
            }
            drawStageLines(stages, alpha, p7_3, p7_4, p7_5, p8_4);
        }
    }

    /**
     * Group 6: it slides from 0.71276593 to 0.7765958 with easing index 6.
     */
    private void drawStage7(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p7_0 = Pair.create(7, 0);
        Pair<Integer, Integer> p7_1 = Pair.create(7, 1);
        Pair<Integer, Integer> p7_2 = Pair.create(7, 2);
        Pair<Integer, Integer> p8_0 = Pair.create(8, 0);
        if (progress >= 0.71276593f) {
            if (progress < 0.7765958f) {
                interpolateAndSet((progress - 0.71276593f) / 0.06382979f, 6, p7_0, p7_1, p7_2, p8_0);
            } else {
                drawFullStage(p7_0, p7_1, p7_2, p8_0);
            }
            drawStageLines(stages, alpha, p7_0, p7_1, p7_2, p8_0);
        }
    }

    /**
     * Group 10: it slides from 0.88297874 to 0.9148936 with easing index 10.
     */
    private void drawStage11(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p9_2 = Pair.create(9, 2);
        Pair<Integer, Integer> p10_0 = Pair.create(10, 0);
        Pair<Integer, Integer> p10_1 = Pair.create(10, 1);
        Pair<Integer, Integer> p10_2 = Pair.create(10, 2);
        if (progress >= 0.88297874f) {
            if (progress < 0.9148936f) {
                interpolateAndSet((progress - 0.88297874f) / 0.031914894f, 10, p9_2, p10_0, p10_1, p10_2);
            } else {
                drawFullStage(p9_2, p10_0, p10_1, p10_2);
            }
            drawStageLines(stages, alpha, p9_2, p10_0, p10_1, p10_2);
        }
    }

    /**
     * Group 3: it slides from 0.34042552 to 0.5 with easing index 3.
     */
    private void drawStage3(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p3_3 = Pair.create(3, 3);
        Pair<Integer, Integer> p4_3 = Pair.create(4, 3);
        Pair<Integer, Integer> p4_4 = Pair.create(4, 4);
        Pair<Integer, Integer> p5_4 = Pair.create(5, 4);
        if (progress >= 0.34042552f) {
            if (progress < 0.5f) {
                interpolateAndSet((progress - 0.34042552f) / 0.15957446f, 3, p3_3, p4_3, p4_4, p5_4);
            } else {
                drawFullStage(p3_3, p4_3, p4_4, p5_4);
            }
            drawStageLines(stages, alpha, p3_3, p4_3, p4_4, p5_4);
        }
    }

    /**
     * Group 2: it slides from 0.20212767 to 0.34042552 with easing index 2.
     */
    private void drawStage2(List<SegmentItem> stages, float progress, float alpha) {
        Pair<Integer, Integer> p5_0 = Pair.create(5, 0);
        Pair<Integer, Integer> p5_1 = Pair.create(5, 1);
        Pair<Integer, Integer> p6_0 = Pair.create(6, 0);
        Pair<Integer, Integer> p6_1 = Pair.create(6, 1);
        if (progress >= 0.20212767f) {
            if (progress < 0.34042552f) {
                interpolateAndSet((progress - 0.20212767f) / 0.13829787f, 2, p5_0, p5_1, p6_0, p6_1);
            } else {
                drawFullStage(p5_0, p5_1, p6_0, p6_1);
            }
            drawStageLines(stages, alpha, p5_0, p5_1, p6_0, p6_1);
        }
    }

    /**
     * Draws the 22 cells that no stage method owns, all in rows 0 to 4. It skips (2,2), (3,1) to
     * (3,3) and (4,1) to (4,4), because those are drawn by stages. These cells are never
     * interpolated, so they use the buffers built by the constructor. Rows 5 to 10 do nothing in
     * this loop.
     */
    private void drawBackgroundTiles(List<SegmentItem> stages, float alpha) {
        for (int i = 0; i < 11; i++) {
            if (i < 5) {
                for (int j = 0; j < 6; j++) {
                    if (i == 2) {
                        if (j == 2) {
                            continue;
                        }
                        drawQuad(stages.get(1), startVertexBuffers[i][j], endVertexBuffers[i][j], texCoordBuffers[i][j], true, alpha);
                    } else if (i == 3) {
                        if (j >= 1 && j <= 3) {
                            continue;
                        }
                        drawQuad(stages.get(1), startVertexBuffers[i][j], endVertexBuffers[i][j], texCoordBuffers[i][j], true, alpha);
                    } else if (i == 4) {
                        if (j == 0 || j == 5) {
                            drawQuad(stages.get(1), startVertexBuffers[i][j], endVertexBuffers[i][j], texCoordBuffers[i][j], true, alpha);
                        } else {
                            continue;
                        }
                    } else {
                        drawQuad(stages.get(1), startVertexBuffers[i][j], endVertexBuffers[i][j], texCoordBuffers[i][j], true, alpha);
                    }
                }
            }
        }
    }

    /**
     * Assigns each cell its end-table array in row-major order. These arrays feed
     * endVertexBuffers, which become texture coordinates.
     */
    private void fillEndCoords() {
        endCoords[0][0] = uvQuad001;
        endCoords[0][1] = uvQuad002;
        endCoords[0][2] = uvQuad003;
        endCoords[0][3] = uvQuad004;
        endCoords[0][4] = uvQuad005;
        endCoords[0][5] = uvQuad006;
        endCoords[1][0] = uvQuad007;
        endCoords[1][1] = uvQuad008;
        endCoords[1][2] = uvQuad009;
        endCoords[1][3] = uvQuad010;
        endCoords[1][4] = uvQuad011;
        endCoords[1][5] = uvQuad012;
        endCoords[2][0] = uvQuad013;
        endCoords[2][1] = uvQuad014;
        endCoords[2][2] = uvQuad015;
        endCoords[2][3] = uvQuad016;
        endCoords[2][4] = uvQuad017;
        endCoords[2][5] = uvQuad018;
        endCoords[3][0] = uvQuad019;
        endCoords[3][1] = uvQuad020;
        endCoords[3][2] = uvQuad021;
        endCoords[3][3] = uvQuad022;
        endCoords[3][4] = uvQuad023;
        endCoords[3][5] = uvQuad024;
        endCoords[4][0] = uvQuad025;
        endCoords[4][1] = uvQuad026;
        endCoords[4][2] = uvQuad027;
        endCoords[4][3] = uvQuad028;
        endCoords[4][4] = uvQuad029;
        endCoords[4][5] = uvQuad030;
        endCoords[5][0] = uvQuad031;
        endCoords[5][1] = uvQuad032;
        endCoords[5][2] = uvQuad033;
        endCoords[5][3] = uvQuad034;
        endCoords[5][4] = uvQuad035;
        endCoords[5][5] = uvQuad036;
        endCoords[6][0] = uvQuad037;
        endCoords[6][1] = uvQuad038;
        endCoords[6][2] = uvQuad039;
        endCoords[6][3] = uvQuad040;
        endCoords[6][4] = uvQuad041;
        endCoords[6][5] = uvQuad042;
        endCoords[7][0] = uvQuad043;
        endCoords[7][1] = uvQuad044;
        endCoords[7][2] = uvQuad045;
        endCoords[7][3] = uvQuad046;
        endCoords[7][4] = uvQuad047;
        endCoords[7][5] = uvQuad048;
        endCoords[8][0] = uvQuad049;
        endCoords[8][1] = uvQuad050;
        endCoords[8][2] = uvQuad051;
        endCoords[8][3] = uvQuad052;
        endCoords[8][4] = uvQuad053;
        endCoords[8][5] = uvQuad054;
        endCoords[9][0] = uvQuad055;
        endCoords[9][1] = uvQuad056;
        endCoords[9][2] = uvQuad057;
        endCoords[9][3] = uvQuad058;
        endCoords[9][4] = uvQuad059;
        endCoords[9][5] = uvQuad060;
        endCoords[10][0] = uvQuad061;
        endCoords[10][1] = uvQuad062;
        endCoords[10][2] = uvQuad063;
        endCoords[10][3] = uvQuad064;
        endCoords[10][4] = uvQuad065;
        endCoords[10][5] = uvQuad066;
    }

    /**
     * Listed group by group rather than by grid position. Each run of four matches the pairs of
     * one stage method in time order, for example (2,2), (3,1), (3,2), (4,1) for the first group.
     */
    private void fillMidCoords() {
        midCoords[2][2] = uvQuad067;
        midCoords[3][1] = uvQuad068;
        midCoords[3][2] = uvQuad069;
        midCoords[4][1] = uvQuad070;
        midCoords[5][0] = uvQuad071;
        midCoords[5][1] = uvQuad072;
        midCoords[6][0] = uvQuad073;
        midCoords[6][1] = uvQuad074;
        midCoords[3][3] = uvQuad075;
        midCoords[4][3] = uvQuad076;
        midCoords[4][4] = uvQuad077;
        midCoords[5][4] = uvQuad078;
        midCoords[4][2] = uvQuad079;
        midCoords[5][2] = uvQuad080;
        midCoords[6][2] = uvQuad081;
        midCoords[5][3] = uvQuad082;
        midCoords[6][3] = uvQuad083;
        midCoords[6][4] = uvQuad084;
        midCoords[6][5] = uvQuad085;
        midCoords[5][5] = uvQuad086;
        midCoords[7][0] = uvQuad087;
        midCoords[7][1] = uvQuad088;
        midCoords[7][2] = uvQuad089;
        midCoords[8][0] = uvQuad090;
        midCoords[7][3] = uvQuad091;
        midCoords[7][4] = uvQuad092;
        midCoords[7][5] = uvQuad093;
        midCoords[8][4] = uvQuad094;
        midCoords[9][0] = uvQuad095;
        midCoords[9][1] = uvQuad096;
        midCoords[8][1] = uvQuad097;
        midCoords[8][2] = uvQuad098;
        midCoords[8][3] = uvQuad099;
        midCoords[9][3] = uvQuad100;
        midCoords[10][3] = uvQuad101;
        midCoords[9][4] = uvQuad102;
        midCoords[9][2] = uvQuad103;
        midCoords[10][0] = uvQuad104;
        midCoords[10][1] = uvQuad105;
        midCoords[10][2] = uvQuad106;
        midCoords[8][5] = uvQuad107;
        midCoords[9][5] = uvQuad108;
        midCoords[10][5] = uvQuad109;
        midCoords[10][4] = uvQuad110;
    }

    /**
     * Row-major resting corners for all 66 cells. The constructor and drawFullStage both read
     * them.
     */
    private void fillStartCoords() {
        startCoords[0][0] = uvQuad111;
        startCoords[0][1] = uvQuad112;
        startCoords[0][2] = uvQuad113;
        startCoords[0][3] = uvQuad114;
        startCoords[0][4] = uvQuad115;
        startCoords[0][5] = uvQuad116;
        startCoords[1][0] = uvQuad117;
        startCoords[1][1] = uvQuad118;
        startCoords[1][2] = uvQuad119;
        startCoords[1][3] = uvQuad120;
        startCoords[1][4] = uvQuad121;
        startCoords[1][5] = uvQuad122;
        startCoords[2][0] = uvQuad123;
        startCoords[2][1] = uvQuad124;
        startCoords[2][2] = uvQuad125;
        startCoords[2][3] = uvQuad126;
        startCoords[2][4] = uvQuad127;
        startCoords[2][5] = uvQuad128;
        startCoords[3][0] = uvQuad129;
        startCoords[3][1] = uvQuad130;
        startCoords[3][2] = uvQuad131;
        startCoords[3][3] = uvQuad132;
        startCoords[3][4] = uvQuad133;
        startCoords[3][5] = uvQuad134;
        startCoords[4][0] = uvQuad135;
        startCoords[4][1] = uvQuad136;
        startCoords[4][2] = uvQuad137;
        startCoords[4][3] = uvQuad138;
        startCoords[4][4] = uvQuad139;
        startCoords[4][5] = uvQuad140;
        startCoords[5][0] = uvQuad141;
        startCoords[5][1] = uvQuad142;
        startCoords[5][2] = uvQuad143;
        startCoords[5][3] = uvQuad144;
        startCoords[5][4] = uvQuad145;
        startCoords[5][5] = uvQuad146;
        startCoords[6][0] = uvQuad147;
        startCoords[6][1] = uvQuad148;
        startCoords[6][2] = uvQuad149;
        startCoords[6][3] = uvQuad150;
        startCoords[6][4] = uvQuad151;
        startCoords[6][5] = uvQuad152;
        startCoords[7][0] = uvQuad153;
        startCoords[7][1] = uvQuad154;
        startCoords[7][2] = uvQuad155;
        startCoords[7][3] = uvQuad156;
        startCoords[7][4] = uvQuad157;
        startCoords[7][5] = uvQuad158;
        startCoords[8][0] = uvQuad159;
        startCoords[8][1] = uvQuad160;
        startCoords[8][2] = uvQuad161;
        startCoords[8][3] = uvQuad162;
        startCoords[8][4] = uvQuad163;
        startCoords[8][5] = uvQuad164;
        startCoords[9][0] = uvQuad165;
        startCoords[9][1] = uvQuad166;
        startCoords[9][2] = uvQuad167;
        startCoords[9][3] = uvQuad168;
        startCoords[9][4] = uvQuad169;
        startCoords[9][5] = uvQuad170;
        startCoords[10][0] = uvQuad171;
        startCoords[10][1] = uvQuad172;
        startCoords[10][2] = uvQuad173;
        startCoords[10][3] = uvQuad174;
        startCoords[10][4] = uvQuad175;
        startCoords[10][5] = uvQuad176;
    }

    /**
     * Keeps a cell's position buffer and its line-loop buffer in step; both are derived from the
     * same corners.
     */
    private void updateBuffers(FloatBuffer vertexBuffer, float[] vertexData, FloatBuffer texCoordBuffer) {
        writeBuffer(vertexBuffer, vertexData);
        updateTexBuffer(texCoordBuffer, vertexData);
    }

    /**
     * Used once a group's window has passed. It rewrites every frame, because interpolation reuses
     * the same buffers and they must show the resting corners again.
     */
    @SafeVarargs
    private final void drawFullStage(Pair<Integer, Integer>... pairs) {
        if (pairs == null) return;
        for (Pair<Integer, Integer> pair : pairs) {
            if (pair == null || pair.first == null || pair.second == null) continue;
            updateBuffers(startVertexBuffers[pair.first][pair.second], startCoords[pair.first][pair.second], texCoordBuffers[pair.first][pair.second]);
        }
    }

    /**
     * Uploads the corners in line-loop order, which is the layout the outline pass expects.
     */
    private void updateTexBuffer(FloatBuffer coordBuffer, float[] pos) {
        writeBuffer(coordBuffer, reorderTexCoords(pos));
    }

    /**
     * clear resets position to 0, put writes the data, and position(0) rewinds so GL reads from
     * the first float. Calling these through Buffer keeps the method signatures that older Android
     * runtimes provide.
     */
    private void writeBuffer(FloatBuffer buffer, float[] data) {
        ((Buffer) buffer).clear();
        buffer.put(data);
        ((Buffer) buffer).position(0);
    }

    // Swaps the last two corner points so the quad's outline can be drawn as a line loop.
    private float[] reorderTexCoords(float[] input) {
        float[] out = texCoordScratch;
        out[0] = input[0];
        out[1] = input[1];
        out[2] = input[2];
        out[3] = input[3];
        // Swaps the third and fourth corners: strip order p0, p1, p2, p3 becomes p0, p1, p3, p2.
        out[4] = input[6];
        out[5] = input[7];
        out[6] = input[4];
        out[7] = input[5];
        return out;
    }

    /**
     * Expects exactly two segments and one extra value, the progress; any other input leaves the
     * frame untouched, without even clearing it. The first frame, the background tiles and then
     * the groups are drawn in that order, and blending lets later draws cover earlier ones.
     */
    @Override
    public void onDraw(List<SegmentItem> stages, float... extra) {
        if (stages.size() == 2 && extra.length == 1) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Push and pop around reading the MVP leave the stack unchanged for the next frame.
            matrixStack2.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation2, 1, false, matrixStack2.getMvpMatrix(), 0);
            matrixStack2.pop();
            float progress = extra[0];
            // A single alpha is computed per frame and shared by every outline.
            float alpha = computeAlpha(progress);
            drawTexture(progress, stages.get(0).source);
            drawBackgroundTiles(stages, alpha);
            drawStage1(stages, progress, alpha);
            drawStage2(stages, progress, alpha);
            drawStage3(stages, progress, alpha);
            drawStage4(stages, progress, alpha);
            drawStage5(stages, progress, alpha);
            // Groups are called in the order of their time windows rather than their method names,
            // so a group that starts later is painted above those already in place.
            drawStage7(stages, progress, alpha);
            drawStage6(stages, progress, alpha);
            drawStage9(stages, progress, alpha);
            drawStage8(stages, progress, alpha);
            drawStage11(stages, progress, alpha);
            drawStage10(stages, progress, alpha);
        }
    }

    @Override
    public void onInitProgram(int program) {
        GLES20.glGetUniformLocation(program, "progress");
        GLES20.glGetUniformLocation(program, "textureStepWidth");
        GLES20.glGetUniformLocation(program, "textureStepHeight");
        vMatrixLocation2 = GLES20.glGetUniformLocation(program, "vMatrix");
        enableBorderLocation = GLES20.glGetUniformLocation(program, "enableBorder");
        vColorLocation = GLES20.glGetUniformLocation(program, "vColor");
        angleLocation = GLES20.glGetUniformLocation(program, "angle");
        toDrawBorderLocation = GLES20.glGetUniformLocation(program, "toDrawBorder");
        toDrawBgLocation = GLES20.glGetUniformLocation(program, "toDrawBg");
        matrixStack2 = new MatrixStack();
        // An orthographic range of -1 to 1 with near 1 and far 3, viewed from z=2 toward the
        // origin, puts the z=0 plane inside the clip range. Grid coordinates from -1 to 1
        // therefore map straight across the viewport.
        matrixStack2.setOrtho(-1f, 1f, -1f, 1f, 1f, 3f);
        matrixStack2.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /**
     * Returns 1 up to 0.9361702, then falls linearly and reaches 0 at progress 1, since 0.9361702
     * + 0.06382979 = 1. Example: progress 0.968 gives 1 - 0.0319 / 0.0638 ≈ 0.5. Progress above 1
     * gives a negative value.
     */
    private float computeAlpha(float progress) {
        if (progress <= 0.9361702f) {
            return 1f;
        }
        return 1f - (progress - 0.9361702f) / 0.06382979f;
    }
}
