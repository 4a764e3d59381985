/*
 * Draws one source texture five times with a split-and-blur shader, picked per draw through the
 * showIndex uniform. Index 0 is a background layer drawn with offset 5 and the left texture
 * coordinates. When its offset is positive it is drawn again with the blur offset switched from
 * horizontal to vertical. Indices 1 to 4 are tiles sharing the right texture coordinates. Each
 * tile gets a progress-driven scale, a z-rotation, and an x-rotation hinged at a corner pivot. For
 * each draw, drawSplit rebuilds the frustum from the output aspect ratio and wraps its transforms
 * in push/pop, so no draw affects the next.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Desc: Four split with blur effect.
 *
 */
public class MultiSplitBlurFilter extends BaseGlFilter {
    /**
     * Static, so every instance shares these buffers, and each constructor call replaces them.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer leftTexCoordBuffer;
    private static FloatBuffer rightTexCoordBuffer;
    private final float[] vertexCoords = getQuadVertices();
    private final float[] leftTexCoords = getOffsetTexCoords(0.21875f, 0);
    private final float[] rightTexCoords = getTexCoords();
    private int showIndexLocation;
    private int texelWidthOffsetLocation;
    private int texelHeightOffsetLocation;
    protected MatrixStack matrixHelper = new MatrixStack();
    private BezierEasing easeCurve = new BezierEasing(0.4f, 0f, 0.83f, 0.88f);
    /**
     * Two points, (0, 0.8) and (1, 1.36), matching the scale computeScale holds before and after
     * the growth window.
     */
    private PolylineCurve pointCurve = new PolylineCurve(new PointF[]{new PointF(0f, 0.8f), new PointF(1, 1.36f)});

    public MultiSplitBlurFilter() {
        super("simpleMatrix2.vsh", "foursepwithblur.fsh");
        positionBuffer = toFloatBuffer(vertexCoords);
        leftTexCoordBuffer = toFloatBuffer(leftTexCoords);
        rightTexCoordBuffer = toFloatBuffer(rightTexCoords);
    }

    /**
     * position is both the showIndex sent to the shader and the key for the per-tile curves.
     * offset is a blur offset in pixels, and rotatePos is an aspect-ratio code compared against
     * the output's. The frustum's vertical half-extent and the quad positions are both scaled by
     * splitRatio so the quad keeps its shape.
     */
    private void drawSplit(int texture, float progress, int position, float offset,
                           int rotatePos, FloatBuffer texBuffer) {


        float splitRatio = AspectRatioUtils.inverseAspectRatio(outputHeight);
        matrixHelper.setFrustum(-0.25f, 0.25f, -0.25f * splitRatio, 0.25f * splitRatio, 1f, 9);
        FloatBuffer positions = scaleFloatBuffer(positionBuffer, splitRatio);

        float scale = computeScale(progress, position);
        float alpha = computeAlpha(progress, position);
        float rotateY = computeRotation(progress, position);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(imageTextureLocation, 0);

        ((Buffer) positions).position(0);
        ((Buffer) texBuffer).position(0);
        matrixHelper.push();
        // Order matters: scale, then z-rotation by computeAlpha degrees, then an x-rotation about
        // the pivot. The translate, rotate, translate-back sequence hinges the tile at (0.25·x,
        // 0.25·y) instead of at the origin.
        matrixHelper.scale(scale, scale, 0);
        matrixHelper.rotate(alpha, 0, 0, 1);
        if (rotateY != 0) {
            PointF pivot = computeOffset(position);
            matrixHelper.translate(0.25f * pivot.x, 0.25f * pivot.y, 0);
            matrixHelper.rotate(rotateY, 1, 0, 0);
            matrixHelper.translate(-0.25f * pivot.x, -0.25f * pivot.y, 0);
        }

        // When the output's aspect value differs from rotatePos's, y is scaled by their ratio.
        // When they are equal the ratio is 1 and the extra scale is skipped.
        float leftRatio = AspectRatioUtils.aspectRatioValue(outputHeight) / AspectRatioUtils.aspectRatioValue(rotatePos);
        if (leftRatio != 1.0) {
            matrixHelper.scale(1, leftRatio, 1);
        }
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixHelper.getMvpMatrix(), 0);
        // Popped right after upload so the next draw starts from the base camera.
        matrixHelper.pop();

        // Falls back to the screen width when the bounds width is not positive; dividing turns the
        // pixel offset into texture units, e.g. 5 / 1080 ≈ 0.00463.
        float width = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
        GLES20.glUniform1f(texelWidthOffsetLocation, offset / width);
        GLES20.glUniform1f(texelHeightOffsetLocation, 0);
        GLES20.glUniform1i(showIndexLocation, position);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Second background draw: the push/pop with nothing applied uploads the base MVP without
        // the tile transforms, and the blur offset now runs vertically.
        if (offset > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(imageTextureLocation, 0);
            ((Buffer) positions).position(0);
            ((Buffer) texBuffer).position(0);
            matrixHelper.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixHelper.getMvpMatrix(), 0);
            matrixHelper.pop();
            GLES20.glUniform1i(showIndexLocation, position);
            // Falls back only when getBoundsHeight() is exactly 0, while the width check also covers
            // negatives.
            float height = getBoundsHeight() == 0 ? ScreenUtils.getScreenWidth() : getBoundsHeight();
            GLES20.glUniform1f(texelWidthOffsetLocation, 0);
            GLES20.glUniform1f(texelHeightOffsetLocation, offset / height);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positions);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Returns an x-rotation angle in degrees. Index 0 never rotates. Each tile swings from 0 to 90
     * over its first interval, jumps to -90, and returns to 0 over its second interval; outside
     * those it is 0. For index 1 at progress 0.0374 the result is 0.0374 / 0.07483 × 90 ≈ 45.
     * Indices 2 and 4 share the same window and index 3 comes later.
     */
    private float computeRotation(float progress, int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            if (progress < 0.07482993f) {
                return progress / 0.07482993f * 90f;
            } else if (progress < 0.17006803f) {
                return -90f + (progress - 0.07482993f) / 0.088435374f * 90f;
            }
        } else if (position == 2) {
            if (progress < 0.08163265f) {
                return 0;
            } else if (progress < 0.15646258f) {
                return (progress - 0.08163265f) / 0.07482993f * 90f;
            } else if (progress < 0.25170067f) {
                return -90f + (progress - 0.15646258f) / 0.0952381f * 90f;
            }
        } else if (position == 3) {
            if (progress < 0.1632653f) {
                return 0;
            } else if (progress < 0.25170067f) {
                return (progress - 0.1632653f) / 0.088435374f * 90f;
            } else if (progress < 0.33333334f) {
                return -90f + (progress - 0.25170067f) / 0.08163265f * 90f;
            }
        } else if (position == 4) {
            if (progress < 0.08163265f) {
                return 0;
            } else if (progress < 0.15646258f) {
                return (progress - 0.08163265f) / 0.07482993f * 90f;
            } else if (progress < 0.25170067f) {
                return -90f + (progress - 0.15646258f) / 0.0952381f * 90f;
            }
        }
        return 0;
    }

    /**
     * The result is passed to rotate as a z-angle in degrees. Index 0 gets 0; tiles fall linearly
     * from 15 at progress 0 to 0 at 0.9455782 (about 7.5 at 0.4728) and stay 0 after.
     */
    private float computeAlpha(float progress, int position) {
        if (position == 0) {
            return 0;
        }
        return progress < 0.9455782f ? 15 * (1 - progress / 0.9455782f) : 0;
    }

    /**
     * Tiles hold 0.8 until 0.3265306, then follow the eased polyline to 1.36, then hold 1.36. The
     * window length 0.61904764 makes the eased phase run from 0 at the window start to 1 at
     * 0.9455782, so the scale has no jump at either end.
     */
    private float computeScale(float progress, int position) {
        float ratio;
        if (position == 0) {
            ratio = 1;
        } else {
            if (progress < 0.3265306f) {
                ratio = 0.8f;
            } else if (progress < 0.9455782f) {
                float easeProgress = easeCurve.getInterpolation((progress - 0.3265306f) / 0.61904764f);
                ratio = pointCurve.evaluate(easeProgress);
            } else {
                ratio = 1.36f;
            }
        }
        return ratio;
    }

    /**
     * Pivot signs per index: 1 → (-1, 1), 2 → (1, 1), 3 → (1, -1), 4 → (-1, -1), any other → (1,
     * 1).
     */
    private PointF computeOffset(int position) {
        int offsetX = -1;
        int offsetY = 1;

        if (position == 2) {
            offsetX = 1;
        } else if (position == 3) {
            offsetX = 1;
            offsetY = -1;
        } else if (position == 4) {
            offsetY = -1;
        } else if (position != 1) {
            offsetX = 1;
        }
        return new PointF(offsetX, offsetY);
    }

    @Override
    public void onDraw(List<SegmentItem> postionMatrix, float... progress) {
        // Needs one segment and one progress value; only the first segment's texture is used.
        if (!(postionMatrix.size() > 0 && progress.length >= 1)) {
            return;
        }

        int imgTextureId = postionMatrix.get(0).source.getTextureId();

        float progressNow = progress[0];

        GLES20.glEnable(GLES20.GL_BLEND);

        // The background is drawn first so the four tiles blend over it.
        drawSplit(imgTextureId, progressNow, 0, 5.0f, 1, leftTexCoordBuffer);

        drawSplit(imgTextureId, progressNow, 1, 0, 3, rightTexCoordBuffer);
        drawSplit(imgTextureId, progressNow, 2, 0, 3, rightTexCoordBuffer);
        drawSplit(imgTextureId, progressNow, 3, 0, 3, rightTexCoordBuffer);
        drawSplit(imgTextureId, progressNow, 4, 0, 3, rightTexCoordBuffer);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        showIndexLocation = GLES20.glGetUniformLocation(program, "showIndex");
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        // drawSplit calls setFrustum again on every draw, so only the camera set here lasts across
        // draws.
        matrixHelper.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9);
        matrixHelper.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
