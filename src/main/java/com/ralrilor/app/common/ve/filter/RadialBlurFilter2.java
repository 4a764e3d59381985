/*
 * Draws textures as quads through one shader that supports radial blur, four diagonally offset
 * copies, borders and a coloured mask, with keyframe curves from the inherited segments list
 * driving the model matrix and the effect uniforms. Every draw goes through drawPass. drawPass
 * resets the effect uniforms, builds the matrix on the shared stack from the transform keyframes,
 * sets the effect uniforms and draws one triangle strip. onDraw chooses the passes: one or four
 * copies of texture 0, or a chosen texture plus the other of the first two, then a mask pass when
 * a type-18 curve is positive. initProgram must run before drawing, since it looks up the uniforms
 * and sets the frustum and camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.List;

public class RadialBlurFilter2 extends BaseGlFilter {

    /**
     * Static, so each constructor replaces both buffers for every instance of the class.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float[] positionVertices = getQuadVertices();
    private final float[] textureVertices = getTexCoords();
    protected MatrixStack transformMatrix = new MatrixStack();
    private int radialBlurLoc;
    private int textureStepWidthLoc;
    private int textureStepHeightLoc;
    private int useRadialBlurLoc;
    private int useSpiriFreedLoc;
    private int spiriFreedLoc;
    private int showIndexLoc;
    private int borderColorLoc;
    private int borderWidthLoc;
    private int showMaskLoc;
    private int maskColorLoc;
    private int maxSpiriFreedScaleLoc;
    private int roundRectRadiusLoc;
    /**
     * Null until hasSpiriFreedSegment first fills it and never reset afterwards;
     * getSpiriFreedScale can also set it to true.
     */
    private Boolean hasRadialBlurCache = null;

    public RadialBlurFilter2() {
        super("simpleMatrix2.vsh", "simpleaction.fsh");
        positionBuffer = toFloatBuffer(positionVertices);
        texCoordBuffer = toFloatBuffer(textureVertices);
    }

    /**
     * Turns each effect off before every pass; showIndex, maskColor and roundRectRadius are not
     * reset here.
     */
    private void resetUniforms() {
        GLES20.glUniform1i(useRadialBlurLoc, 0);
        GLES20.glUniform1f(radialBlurLoc, 0.0f);
        GLES20.glUniform1f(textureStepWidthLoc, 0.0f);
        GLES20.glUniform1f(textureStepHeightLoc, 0.0f);
        GLES20.glUniform1i(useSpiriFreedLoc, 0);
        GLES20.glUniform1f(spiriFreedLoc, 0.0f);
        GLES20.glUniform1f(maxSpiriFreedScaleLoc, 0.0f);

        GLES20.glUniform1f(borderWidthLoc, 0.0f);
        float[] bc = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        GLES20.glUniform4fv(borderColorLoc, 1, bc, 0);

        GLES20.glUniform1i(showMaskLoc, 0);
    }

    /**
     * The result is cached after the first call, so type-14 segments added to the list later are
     * not seen.
     */
    private boolean hasSpiriFreedSegment(List<SegmentCurveConfig> segments) {
        if (hasRadialBlurCache != null) return hasRadialBlurCache;
        hasRadialBlurCache = false;
        if (segments != null && segments.size() > 0) {
            for (SegmentCurveConfig c : segments) {
                int type = c.getType();
                // spirit-freed offset segment
                if (type == 14) {
                    hasRadialBlurCache = true;
                    break;
                }
            }
        }
        return hasRadialBlurCache;
    }

    /**
     * Not cached: a type-18 curve counts only while its value at this time is above 0, so the mask
     * pass can appear and disappear between frames.
     */
    private boolean hasRoundRectSegment(List<SegmentCurveConfig> segments, float videoTime) {
        boolean matched = false;
        if (segments != null && segments.size() > 0) {
            for (SegmentCurveConfig c : segments) {
                // mask segment
                if (c.getType() == 18) {
                    float radius = c.applyCurves(videoTime);
                    if (radius > 0) {
                        matched = true;
                        break;
                    }
                }
            }
        }
        return matched;
    }

    /**
     * Only keyframes whose isEnabled() equals excludeType take part; matchedType only gates the
     * type-18 mask colour.
     */
    private void drawPass(float videoTime, int textureId, int showIndex, boolean excludeType, boolean matchedType) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glUniform1i(imageTextureLocation, 0);

        positionBuffer.position(0);
        texCoordBuffer.position(0);

        resetUniforms();

        GLES20.glUniform1i(showIndexLoc, showIndex);

        // Pushing before the transform keyframes and popping after the upload keeps one pass's
        // transforms from stacking onto the next pass.
        transformMatrix.push();
        applyTransformSegments(segments, videoTime, showIndex, excludeType);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
        transformMatrix.pop();

        applyEffectUniforms(segments, videoTime, excludeType, matchedType);
        // The radius comes from the inherited intensity value on every pass, whatever the
        // keyframes hold.
        GLES20.glUniform1f(roundRectRadiusLoc, intensity);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

        // do drawing
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // disable
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Returns the first type-8 curve value at this time, or 1 when there is none; the type-14
     * offset is divided by it.
     */
    private float getSpiriFreedScale(float videoTime) {
        if (segments != null && segments.size() > 0) {
            for (SegmentCurveConfig c : segments) {
                int type = c.getType();
                // scale segment
                if (type == 8) {
                    // Also sets the cache flag that hasSpiriFreedSegment reads.
                    hasRadialBlurCache = true;
                    return c.applyCurves(videoTime);
                }
            }
        }
        return 1f;
    }

    private void applyEffectUniforms(List<SegmentCurveConfig> segments, float videoTime, boolean excludeType, boolean matchedType) {
        for (SegmentCurveConfig c : segments) {
            if (c.isEnabled() != excludeType) continue;
            int type = c.getType();
            float value = c.applyCurves(videoTime);
            switch (type) {
                case 15: {
                    GLES20.glUniform1i(useSpiriFreedLoc, 1);
                    GLES20.glUniform1f(spiriFreedLoc, value);
                    // The maximum scale comes from the segment's strength, not from its curve.
                    GLES20.glUniform1f(maxSpiriFreedScaleLoc, c.getStrength());
                    break;
                }
                case 11: {
                    GLES20.glUniform1i(useRadialBlurLoc, 1);
                    GLES20.glUniform1f(radialBlurLoc, value);
                    // Step sizes come from the inherited inverse width and height.
                    GLES20.glUniform1f(textureStepWidthLoc, inverseWidth());
                    GLES20.glUniform1f(textureStepHeightLoc, inverseHeight());
                    break;
                }
                case 17: {
                    GLES20.glUniform1f(borderWidthLoc, c.getOffset());
                    // The vec4 upload reads four values from this array.
                    float[] bc = c.getSamples();
                    GLES20.glUniform4fv(borderColorLoc, 1, bc, 0);
                    break;
                }
                case 18: {
                    if (matchedType) {
                        float[] colorValues = c.getWeights();
                        // Example: weights (1, 0, 0) with a curve value of 0.5 upload mask colour
                        // (1, 0, 0, 0.5); weights of any other length leave the mask off.
                        if (colorValues != null && colorValues.length == 3) {
                            GLES20.glUniform1i(showMaskLoc, 1);
                            float[] maskColors = new float[]{colorValues[0], colorValues[1], colorValues[2], value};
                            GLES20.glUniform4fv(maskColorLoc, 1, maskColors, 0);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void applyTransformSegments(List<SegmentCurveConfig> segments, float videoTime, int showIndex, boolean excludeType) {
        for (SegmentCurveConfig c : segments) {
            if (c.isEnabled() != excludeType) continue;
            int type = c.getType();
            float value = c.applyCurves(videoTime);
            switch (type) {
                case 1:
                    transformMatrix.translate(value, 0, 0);
                    break;
                case 2:
                    transformMatrix.translate(0, value, 0);
                    break;
                case 3:
                    transformMatrix.rotate(value, 1.0f, 0.0f, 0.0f);
                    break;
                case 4:
                    transformMatrix.rotate(value, 0.0f, 1.0f, 0.0f);
                    break;
                case 5: {
                    // Example: anchor (0.7, 0.5) gives offset (0.2, 0); translating there,
                    // rotating about z and translating back turns the quad around that point
                    // instead of the centre.
                    PointF anchor = c.getCenter();
                    if (anchor.x != 0.5 || anchor.y != 0.5) {
                        float anchorX = anchor.x - 0.5f;
                        float anchorY = anchor.y - 0.5f;
                        transformMatrix.translate(anchorX, anchorY, 0);
                        transformMatrix.rotate(value, 0.0f, 0.0f, 1.0f);
                        transformMatrix.translate(-anchorX, -anchorY, 0);
                    } else {
                        transformMatrix.rotate(value, 0.0f, 0.0f, 1.0f);
                    }
                    break;
                }
                case 8:
                    transformMatrix.scale(value, value, 0);
                    break;
                case 14: {
                    // Copy 0 keeps its place; copies 1 to 4 move diagonally by the same amount.
                    if (showIndex == 0) break;

                    // Example: a curve value of 0.4 with a type-8 scale of 2 gives an offset of
                    // 0.2; with no scale keyframe the offset is 0.4.
                    float spiriFreedScale = value / getSpiriFreedScale(videoTime);
                    switch (showIndex) {
                        case 1: //左上
                            transformMatrix.translate(-spiriFreedScale, spiriFreedScale, 0);
                            break;
                        case 2: //右上
                            transformMatrix.translate(spiriFreedScale, spiriFreedScale, 0);
                            break;
                        case 3: //右下
                            transformMatrix.translate(spiriFreedScale, -spiriFreedScale, 0);
                            break;
                        case 4: //左下
                            transformMatrix.translate(-spiriFreedScale, -spiriFreedScale, 0);
                            break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> texture, float... values) {
        // Needs a texture and the video time in values[0]; returns before touching GL state when
        // the segments list is null.
        if (texture.size() < 1 || values.length < 1) return;
        float videoTime = values[0];
        if (segments == null) {
            return;
        }
        // The inherited transform array serves as the clear colour when it holds four values;
        // otherwise opaque black.
        if (transform != null && transform.length == 4) {
            GLES20.glClearColor(transform[0], transform[1], transform[2], transform[3]);
        } else {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        boolean matchedType;
        // -1 draws texture 0 alone, using only keyframes whose isEnabled() is false.
        if (textureId == -1) {
            matchedType = false;
            // With a type-14 segment only the four offset copies are drawn and no centred one;
            // otherwise a single centred pass.
            if (hasSpiriFreedSegment(segments)) {
                for (int i = 1; i < 5; i++) {
                    drawPass(videoTime, texture.get(0).source.getTextureId(), i, matchedType, false);
                }
            } else {
                drawPass(videoTime, texture.get(0).source.getTextureId(), 0, matchedType, false);
            }
        } else {
            // The clamp writes the field itself, so later frames also see 1; the list must hold at
            // least two textures, because the other of indices 0 and 1 is drawn too.
            if (textureId > 1) {
                textureId = 1;
            }
            int otherTextureId = textureId == 0 ? 1 : 0;
            SegmentItem other = texture.get(otherTextureId);
            SegmentItem item = texture.get(textureId);
            // The chosen texture uses keyframes whose isEnabled() is true and is drawn first; the
            // other texture uses those with false and is drawn as four offset copies when a
            // type-14 segment exists.
            matchedType = true;
            if (hasSpiriFreedSegment(segments)) {
                drawPass(videoTime, item.source.getTextureId(), 0, matchedType, false);
                for (int i = 1; i < 5; i++) {
                    drawPass(videoTime, other.source.getTextureId(), i, false, false);
                }
            } else {
                drawPass(videoTime, item.source.getTextureId(), 0, matchedType, false);
                drawPass(videoTime, other.source.getTextureId(), 0, false, false);
            }
        }

        // Sets standard source-alpha blending, which stays in the GL context after this frame; the
        // pass draws texture 0 with keyframes whose isEnabled() is false and with the mask colour
        // allowed.
        if (hasRoundRectSegment(segments, videoTime)) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            drawPass(videoTime, texture.get(0).source.getTextureId(), 0, false, true);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        textureStepWidthLoc = GLES20.glGetUniformLocation(programId, "textureStepWidth");
        textureStepHeightLoc = GLES20.glGetUniformLocation(programId, "textureStepHeight");
        useRadialBlurLoc = GLES20.glGetUniformLocation(programId, "useRadialBlur");
        radialBlurLoc = GLES20.glGetUniformLocation(programId, "radialBlur");
        useSpiriFreedLoc = GLES20.glGetUniformLocation(programId, "useSpiriFreed");
        spiriFreedLoc = GLES20.glGetUniformLocation(programId, "spiriFreed");
        maxSpiriFreedScaleLoc = GLES20.glGetUniformLocation(programId, "maxSpiriFreedScale");
        showIndexLoc = GLES20.glGetUniformLocation(programId, "showIndex");
        borderColorLoc = GLES20.glGetUniformLocation(programId, "borderColor");
        borderWidthLoc = GLES20.glGetUniformLocation(programId, "borderWidth");
        showMaskLoc = GLES20.glGetUniformLocation(programId, "showMask");
        maskColorLoc = GLES20.glGetUniformLocation(programId, "maskColor");
        roundRectRadiusLoc = GLES20.glGetUniformLocation(programId, "roundRectRadius");

        // The near plane spans ±0.25 at distance 1; with the eye at z=2, the z=0 plane shows ±0.5.
        transformMatrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        transformMatrix.setLookAt(0, 0, 2, 0, 0, 0, 0.0f, 1.0f, 0.0f);
    }
}
