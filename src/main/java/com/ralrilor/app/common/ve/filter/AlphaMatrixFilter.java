/*
 * Draws one source texture three times per frame. The first draw is a full quad whose alpha
 * follows a four-part timeline, and the next two are full-alpha layers, each rotated, moved and
 * scaled by values picked by the current keyframe and a layer number. onDraw finds the keyframe
 * for the time in params[0]. Keyframes 0 and 1 draw the first item's texture and keyframes 2 and 3
 * draw the second item's. Each draw rebuilds projectionMatrix from modelMatrix and viewMatrix,
 * which onInitProgram must fill first, then changes it in place. The quad buffers are static, so
 * every instance shares them and each constructor replaces them.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class AlphaMatrixFilter extends BaseGlFilter {

    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;
    private int alphaLocation;
    private float[] vertexCoords = getQuadVertices();
    private float[] texCoords = getTexCoords();
    /**
     * Holds four keyframes, ids 0 to 3, filled by the constructor; the id picks the branch taken
     * in each compute method.
     */
    private KeyframeMap segmentTimeline;
    /**
     * x stays 1 and y is the aspect ratio for the constructor's ratio type; onDraw scales every
     * draw by this before any per-layer transform.
     */
    private PointF scaleFactor;

    public AlphaMatrixFilter(Easing easing, Easing altEasing, int ratioType) {
        super("simpleMatrix.vsh", "alpha.fsh");
        segmentTimeline = new KeyframeMap();
        float ratio = AspectRatioUtils.aspectRatioValue(ratioType);
        this.scaleFactor = new PointF(1.0F, ratio);
        vertexBuffer = toFloatBuffer(this.vertexCoords);
        textureBuffer = toFloatBuffer(this.texCoords);

        KeyframeMap timeline = this.segmentTimeline;
        // The boundaries 0.27272728, 0.45454547 and 0.72727275 join end to end, so the keyframes
        // cover 0 to 1 with no gap; easing drives ids 0 and 2 and altEasing drives ids 1 and 3.
        timeline.addKeyframe(0, 0.0F, 0.27272728F, easing);
        timeline.addKeyframe(1, 0.27272728F, 0.45454547F, altEasing);
        timeline.addKeyframe(2, 0.45454547F, 0.72727275F, easing);
        timeline.addKeyframe(3, 0.72727275F, 1.0F, altEasing);
    }

    private Keyframe findSegment(float position) {
        return this.segmentTimeline.findKeyframe(position);
    }

    /**
     * Alpha for the first, unlayered draw. Id 0 fades from 1 to 0.5 as its eased progress goes
     * from 0 to 1, id 1 fades from 0.5 to 0, and every other id holds 0.5. For example, progress
     * 0.4 in id 0 gives 1 - 0.2 = 0.8.
     */
    private float computeAlpha(Keyframe segment, float timelinePos) {
        int id = segment.id;
        float progress = segment.getValue(timelinePos);
        if (id == 0) {
            return 1.0F - 0.5F * progress;
        }
        if (id == 1) {
            return 0.5F * (1.0F - progress);
        }
        return 0.5F;
    }

    /**
     * Degrees about the z axis for layer 1 or 2; any other layer or id gives 0. Layer 1 holds 5
     * through ids 0 and 1, runs from -8 to 7 in id 2 and holds 7 in id 3. Layer 2 runs 0 to -10,
     * then -10 to 5, then -8 to 2, and then holds 2. For example, progress 0.5 in id 2 gives 15 *
     * 0.5 - 8 = -0.5 for layer 1 and -3 for layer 2.
     */
    private float computeRotation(int layer, Keyframe segment, float timelinePos) {
        float progress = segment.getValue(timelinePos);
        int id = segment.id;
        if (id != 0) {
            if (id != 1) {
                if (id != 2) {
                    if (id == 3) {
                        if (layer == 1) {
                            return 7.0F;
                        } else if (layer == 2) {
                            return 2.0F;
                        }
                    }
                } else {
                    if (layer == 1) {
                        return progress * 15.0F + -8.0F;
                    } else if (layer == 2) {
                        return progress * 10.0F + -8.0F;
                    }
                }
            } else {
                if (layer == 1) {
                    return 5.0F;
                } else if (layer == 2) {
                    return progress * 15.0F + -10.0F;
                }
            }
        } else {
            if (layer == 1) {
                return 5.0F;
            } else if (layer == 2) {
                return progress * -10.0F;
            }
        }
        return 0.0F;
    }

    /**
     * Uniform scale for layers 1 and 2, the same value for both. It shrinks from 1 to 0.5 in id 0,
     * holds 0.5 in ids 1 and 2, and grows from 0.5 to 1.3 in id 3; every other case gives 1. For
     * example, progress 0.5 in id 3 gives 0.5 + 0.4 = 0.9.
     */
    private PointF computeScale(int layer, Keyframe segment, float timelinePos) {
        float progress = segment.getValue(timelinePos);
        int id = segment.id;
        if (id != 0) {
            if (id != 1 && id != 2) {
                if (id == 3 && (layer == 1 || layer == 2)) {
                    float scaleVal = 0.5F + 0.8F * progress;
                    return new PointF(scaleVal, scaleVal);
                }
            } else {
                if (layer == 1 || layer == 2) {
                    return new PointF(0.5F, 0.5F);
                }
            }
        } else {
            float scaleVal = 0.5F + 0.5F * (1.0F - progress);
            if (layer == 1) {
                return new PointF(scaleVal, scaleVal);
            } else if (layer == 2) {
                return new PointF(scaleVal, scaleVal);
            }
        }
        return new PointF(1.0F, 1.0F);
    }

    /**
     * Offset for layer 1, with layer 2 getting the mirrored point (-x, -y) in ids 1, 2 and 3. Id 0
     * uses two fixed points that are not mirrors of each other, and other inputs give (0, 0).
     */
    private PointF computeTranslation(int layer, Keyframe segment, float timelinePos) {
        float progress = segment.getValue(timelinePos);
        int id = segment.id;
        if (id != 0) {
            if (id != 1) {
                if (id != 2) {
                    if (id == 3) {
                        if (layer == 1) {
                            return new PointF(0.031F, 0.18F);
                        } else if (layer == 2) {
                            return new PointF(-0.031F, -0.18F);
                        }
                    }
                } else {
                    // y shrinks from 0.78 at progress 0 to 0.18 at progress 1, and x is y / 3.7,
                    // so progress 0 gives about (0.211, 0.78) for layer 1.
                    float progScale = (1.3F - progress) * 0.6F;
                    float offset = progScale / 3.7F;
                    if (layer == 1) {
                        return new PointF(offset, progScale);
                    } else if (layer == 2) {
                        return new PointF(-offset, -progScale);
                    }
                }
            } else {
                // y grows from 0 to 1.2 and x is y / 2.7; progress 0.5 gives y = 0.6 and x about
                // 0.222, which layer 1 takes downward as (x, -y).
                float scaleY = 1.2F * progress;
                float offset = scaleY / 2.7F;
                if (layer == 1) {
                    return new PointF(offset, -scaleY);
                } else if (layer == 2) {
                    return new PointF(-offset, scaleY);
                }
            }
        } else {
            if (layer == 1) {
                return new PointF(0.12F, 0.12F);
            } else if (layer == 2) {
                return new PointF(0.0F, 0.15F);
            }
        }
        return new PointF(0.0F, 0.0F);
    }

    /**
     * Makes three quad draws with the same texture and buffers. The attribute pointers read from
     * each buffer's current position, which is why the positions are rewound before the later two
     * draws.
     */
    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        if (items.size() < 2
                && params.length < 1) {
            return;
        }
        // params[0] is the position looked up in the keyframe timeline; the same position drives
        // every computed value below.
        float pos = params[0];
        Keyframe segment = findSegment(pos);
        // Ids 2 and 3 read the second item, so with fewer than two items nothing is drawn.
        if (segment.id >= 2 && items.size() < 2) {
            return;
        }
        int textureId = (segment.id < 2 ? items.get(0) : items.get(1)).source.getTextureId();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.imageTextureLocation, 0);
        // Resets projectionMatrix to modelMatrix times viewMatrix, the orthographic box and camera
        // set in onInitProgram; the scaleM call then changes it in place.
        Matrix.multiplyMM(this.projectionMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
        float[] mat = this.projectionMatrix;
        PointF scale = this.scaleFactor;
        // A z scale of 0 flattens every vertex onto the z = 0 plane.
        Matrix.scaleM(mat, 0, scale.x, scale.y, 0.0F);
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.projectionMatrix, 0);
        float alphaVal = computeAlpha(segment, pos);
        GLES20.glUniform1f(this.alphaLocation, alphaVal);
        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Layer 1 binds the same texture again and rebuilds the matrix from scratch, since the
        // previous draw left projectionMatrix scaled.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.imageTextureLocation, 0);
        Matrix.multiplyMM(this.projectionMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);
        float[] layerMat = this.projectionMatrix;
        PointF scaleF = this.scaleFactor;
        Matrix.scaleM(layerMat, 0, scaleF.x, scaleF.y, 0.0F);
        float rotationDeg = computeRotation(1, segment, pos);
        // Translating, rotating and translating back turns the layer about the point (1, -1)
        // instead of the origin; the layer's own offset and scale then apply in the rotated frame.
        Matrix.translateM(this.projectionMatrix, 0, 1.0F, -1.0F, 0.0F);
        Matrix.rotateM(this.projectionMatrix, 0, rotationDeg, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(this.projectionMatrix, 0, -1.0F, 1.0F, 0.0F);
        PointF trans = computeTranslation(1, segment, pos);
        Matrix.translateM(this.projectionMatrix, 0, trans.x, trans.y, 0.0F);
        PointF scaleTwo = computeScale(1, segment, pos);
        Matrix.scaleM(this.projectionMatrix, 0, scaleTwo.x, scaleTwo.y, 0.0F);
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.projectionMatrix, 0);
        // Both layers draw fully opaque; only the first draw uses the timeline alpha.
        GLES20.glUniform1f(this.alphaLocation, 1.0F);

        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Layer 2 rebuilds the matrix the same way but rotates about the origin, with no pivot
        // shift.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.imageTextureLocation, 0);
        Matrix.multiplyMM(this.projectionMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);
        float[] layerMat2 = this.projectionMatrix;
        PointF scaleF2 = this.scaleFactor;
        Matrix.scaleM(layerMat2, 0, scaleF2.x, scaleF2.y, 0.0F);
        float rotationVal = computeRotation(2, segment, pos);
        Matrix.rotateM(this.projectionMatrix, 0, rotationVal, 0.0F, 0.0F, 1.0F);
        PointF pt = computeTranslation(2, segment, pos);
        Matrix.translateM(this.projectionMatrix, 0, pt.x, pt.y, 0.0F);
        // The layer 1 scale is used here, which equals layer 2's in every branch of computeScale.
        PointF scaleFinal = computeScale(1, segment, pos);
        Matrix.scaleM(this.projectionMatrix, 0, scaleFinal.x, scaleFinal.y, 0.0F);
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.projectionMatrix, 0);
        GLES20.glUniform1f(this.alphaLocation, 1.0F);

        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Must run before onDraw, because it stores the alpha uniform location and fills modelMatrix
     * and viewMatrix, which every draw multiplies.
     */
    @Override
    public void onInitProgram(int program) {
        float[] matrix;
        super.onInitProgram(program);
        this.alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
        matrix = this.modelMatrix;
        // Sets an orthographic box from -1 to 1 on x and y with near 3 and far 7. With the eye at
        // z = 5, the z = 0 plane is 5 away, inside that range.
        Matrix.orthoM(matrix, 0, -1.0F, 1.0F, -1.0F, 1.0F, 3.0F, 7.0F);
        matrix = this.viewMatrix;
        Matrix.setLookAtM(matrix, 0, 0.0F, 0.0F, 5.0F,              // eye position (z=5)
                0.0F, 0.0F, 0.0F,              // target
                0.0F, 1.0F, 0.0F);             // up vector
    }
}
