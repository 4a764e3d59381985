/*
 * Composites three video segment textures as four blended quads, each placed by the segment curve
 * configs in segments and optionally offset for blur. onDraw draws texture 1, texture 2, texture 1
 * again and texture 3 at render positions 0 to 3 in that order, so later quads blend over earlier
 * ones. Each pass zeroes the offsets, builds the model transform from the configs for its
 * position, uploads it and then sets the horizontal offset. The position 0 pass also draws a
 * second pass with a vertical offset when blendEnabled is set.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class MultiSurfaceBlurFilter extends BaseGlFilter {
    /**
     * Static, so every instance shares these buffers, and each construction replaces them.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float[] positionCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();
    protected MatrixStack matrix = new MatrixStack();
    private int texelWidthOffsetLocation, texelHeightOffsetLocation;

    public MultiSurfaceBlurFilter() {
        super("simpleMatrix2.vsh", "multisurwithblurbg.fsh");
        positionBuffer = toFloatBuffer(positionCoords);
        texCoordBuffer = toFloatBuffer(textureCoords);

    }

    /**
     * Zeroing before each pass means a pass with no matching type 9 config draws with no offset.
     */
    private void resetOffsets() {
        GLES20.glUniform1f(texelWidthOffsetLocation, 0f);
        GLES20.glUniform1f(texelHeightOffsetLocation, 0f);
    }

    /**
     * rollback selects which configs apply, namely those whose isEnabled equals it, so the
     * rollback pass and the other passes read disjoint sets of configs.
     */
    private void drawPass(float progress, int texture, int renderPosition, boolean rollback) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(imageTextureLocation, 0);
        ((Buffer) positionBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);
        resetOffsets();
        matrix.push();
        // The transforms are applied between push and pop, so they reach only this pass's uniform,
        // and the next pass starts again from the base camera matrix.
        applyTransforms(segments, progress, renderPosition, rollback);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();
        applySegmentOffsets(segments, progress, rollback, true);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Second pass applies the blur offset along the other axis
        if (rollback) {
            if (blendEnabled) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glUniform1i(imageTextureLocation, 0);
                ((Buffer) positionBuffer).position(0);
                ((Buffer) texCoordBuffer).position(0);
                // Nothing is applied between push and pop, so this pass uses the untransformed
                // camera matrix; that matches the first pass at position 0, which applyTransforms
                // leaves untransformed.
                matrix.push();

                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
                matrix.pop();
                applySegmentOffsets(segments, progress, rollback, false);

                GLES20.glEnableVertexAttribArray(positionAttribLocation);
                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
                GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                        8, positionBuffer);
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                        8, texCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(positionAttribLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    /**
     * Only configs of type 9 have an effect here; every other type falls through the switch.
     */
    private void applySegmentOffsets(List<SegmentCurveConfig> segments, float progress, boolean rollback, boolean first) {
        for (SegmentCurveConfig segment : segments) {
            if (segment.isEnabled() != rollback) {
                continue;
            }
            int attributeId = segment.getType();
            float value = segment.applyCurves(progress);

            switch (attributeId) {
                // Type 9 drives the blur texel offset
                case 9:
                    // Without bounds, the width comes from ScreenUtils.getScreenWidth(). The height then falls back to
                    // that width, which treats the surface as square.
                    float width = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
                    float height = getBoundsHeight() > 0 ? getBoundsHeight() : width;
                    if (first) {
                        // A value of 4 on a surface 720 wide gives an offset of about 0.00556
                        // along x, with y held at 0.
                        GLES20.glUniform1f(texelWidthOffsetLocation, value / width);
                        GLES20.glUniform1f(texelHeightOffsetLocation, 0f);
                    } else {
                        GLES20.glUniform1f(texelWidthOffsetLocation, 0f);
                        GLES20.glUniform1f(texelHeightOffsetLocation, value / height);
                    }
                    break;
            }

        }
    }

    /**
     * Types 3 and 4 rotate about the x and y axes, and type 8 scales x and y while scaling z by 0.
     * Render position 0 matches no branch, so its quad keeps the camera matrix.
     */
    private void applyTransforms(List<SegmentCurveConfig> segments, float progress, int renderPosition, boolean rollback) {
        for (SegmentCurveConfig segment : segments) {
            if (segment.isEnabled() != rollback) {
                continue;
            }
            int attributeId = segment.getType();
            float value = segment.applyCurves(progress);
            switch (attributeId) {
                case 3:
                    if (segment.isClamped() && renderPosition == 3) {
                        matrix.translate(0.0f, 0.2f, 0.0f);
                        matrix.rotate(value, 1, 0, 0);
                        matrix.translate(0.0f, -0.2f, 0.0f);
                    } else if (segment.isClamped() && renderPosition == 1) {
                        matrix.translate(0.0f, -0.2f, 0.0f);
                        matrix.rotate(value, 1, 0, 0);
                        matrix.translate(0.0f, 0.2f, 0.0f);
                    } else if (!segment.isClamped() && !segment.isReversed() && renderPosition == 2) {
                        matrix.rotate(value, 1, 0, 0);
                    }
                    break;
                case 4:
                    if (segment.isClamped() && renderPosition == 3) {
                        matrix.translate(0.2f, 0.0f, 0.0f);
                        matrix.rotate(value, 0, 1, 0);
                        matrix.translate(-0.2f, 0.0f, 0.0f);
                    } else if (segment.isClamped() && renderPosition == 1) {
                        matrix.translate(-0.2f, 0.0f, 0.0f);
                        matrix.rotate(value, 0, 1, 0);
                        matrix.translate(0.2f, 0.0f, 0.0f);
                    } else if (!segment.isClamped() && !segment.isReversed() && renderPosition == 2) {
                        matrix.rotate(value, 0, 1, 0);
                    }
                    break;

                // All three branches scale by the same value; they differ only in which configs
                // and positions they accept.
                case 8:
                    if (segment.isClamped() && renderPosition == 3) {
                        matrix.scale(value, value, 0.f);
                    } else if (segment.isClamped() && renderPosition == 1) {
                        matrix.scale(value, value, 0.f);
                    } else if (!segment.isClamped() && !segment.isReversed() && renderPosition == 2) {
                        matrix.scale(value, value, 0.f);
                    }
                    break;
            }

        }
    }


    @Override
    public void onDraw(List<SegmentItem> videoSegments, float... parameters) {
        // Needs three segments and a progress value; with fewer, or with a null segments list,
        // nothing is drawn.
        if (videoSegments.size() < 3 || parameters.length < 1) {
            return;
        }
        float progress = parameters[0];

        if (segments == null) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);

        int texture1 = videoSegments.get(0).source.getTextureId();
        int texture2 = videoSegments.get(1).source.getTextureId();
        int texture3 = videoSegments.get(2).source.getTextureId();

        // Only this call passes rollback true, so only the first quad uses the enabled configs and
        // can get the second, vertical pass.
        drawPass(progress, texture1, 0, true);
        drawPass(progress, texture2, 1, false);
        drawPass(progress, texture1, 2, false);
        drawPass(progress, texture3, 3, false);

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    @Override
    protected void initProgram() {
        // The super call compiles the program and marks the filter initialized before the offset
        // locations are read; those locations are set once this method returns.
        super.initProgram();
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrix.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);

    }

}
