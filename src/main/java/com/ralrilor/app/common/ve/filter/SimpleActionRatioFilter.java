/*
 * Draws one textured quad for each timeline that covers the frame time, each with its own
 * transform and shader effects taken from the keyframe segments active at that time. onDraw picks
 * each timeline's input texture and calls drawSegment. drawSegment builds the matrix through
 * applySegmentTransforms, zeroes every effect uniform with resetUniforms, sets the active ones in
 * applySegmentEffects and then draws. initProgram must run first: it fetches the uniform
 * locations, sets the camera and gives each timeline the texture-coordinate buffer that
 * drawSegment reads. mvpMatrix is shared by all draws, and push/pop keep one timeline's transforms
 * from reaching the next.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ArrayEffect;
import com.ralrilor.app.common.video.segment.curve.kind.BezierKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ScaledArrayEffect;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;

import java.nio.FloatBuffer;
import java.util.List;

public class SimpleActionRatioFilter extends BaseGlFilter {
    private final float[] texCoordData = getQuadVertices();
    /**
     * This field is static, so all instances share it, and each construction replaces it with a
     * buffer of its own quad vertices.
     */
    private static FloatBuffer quadBuffer;
    protected MatrixStack mvpMatrix = new MatrixStack();

    private int textureStepWidthLocation;
    private int textureStepHeightLocation;
    private int radialBlurEnabledLocation;
    private int radialBlurLocation;
    private int spiriFreedEnabledLocation;
    private int spiriFreedLocation;
    private int maxSpiriFreedScaleLocation;
    private int borderColorLocation;
    private int borderWidthLocation;
    private int showMaskLocation;
    private int maskColorLocation;


    /**
     * Each entry carries its segments, a kind that selects the input texture, a target passed on
     * as the ratio flag, and its texture-coordinate buffer.
     */
    private List<SegmentTimeline> timelines;
    private float[] backgroundColor;

    public SimpleActionRatioFilter(float[] backgroundColor, List<SegmentTimeline> segments) {
        super("simpleMatrix2.vsh", "simpleactionratio.fsh");
        this.timelines = segments;
        this.backgroundColor = backgroundColor;
        quadBuffer = toFloatBuffer(texCoordData);
    }

    /**
     * Uniforms keep their values between draws, so without this an effect set for one timeline
     * would carry into the next. maskColor is not reset here; only showMask is cleared.
     */
    private void resetUniforms() {
        GLES20.glUniform1i(radialBlurEnabledLocation, 0);
        GLES20.glUniform1f(radialBlurLocation, 0.0f);
        GLES20.glUniform1f(textureStepWidthLocation, 0.0f);
        GLES20.glUniform1f(textureStepHeightLocation, 0.0f);
        GLES20.glUniform1i(spiriFreedEnabledLocation, 0);
        GLES20.glUniform1f(spiriFreedLocation, 0.0f);
        GLES20.glUniform1f(maxSpiriFreedScaleLocation, 0.0f);
        GLES20.glUniform1f(borderWidthLocation, 0f);
        GLES20.glUniform4fv(borderColorLocation, 1, new float[]{0.0f, 0.0f, 0.0f, 0.0f}, 0);
        GLES20.glUniform1i(showMaskLocation, 0);
    }

    private void drawSegment(int texureId, float time, float aspectRatio, SegmentTimeline segmentTimeline) {
        FloatBuffer texCoords = segmentTimeline.getBuffer();
        List<Segment> segments = segmentTimeline.segments;
        // The frustum's vertical extent grows with aspectRatio, and the quad's vertices are scaled
        // by the same factor before drawing.
        mvpMatrix.setFrustum(-0.25f, 0.25f, -0.25f * aspectRatio, 0.25f * aspectRatio, 1.0f, 9.0f);
        FloatBuffer vertexBuffer = scaleFloatBuffer(quadBuffer, aspectRatio);

        boolean timeInRange = segmentTimeline.hasActiveSegment(time);
        // The blend function is set only when some segment is active. Otherwise the function
        // already in the GL state is used.
        if (timeInRange) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        vertexBuffer.position(0);
        texCoords.position(0);
        // Transforms are applied after push and thrown away by pop, so every timeline starts from
        // the camera set in initProgram.
        mvpMatrix.push();
        applySegmentTransforms(segments, time, segmentTimeline.target);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix.getMvpMatrix(), 0);
        mvpMatrix.pop();

        // reset if we have no effects
        resetUniforms();
        applySegmentEffects(segments, time, timeInRange);


        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Both attributes hold two floats per vertex, with a stride of 8 bytes, and are drawn as a
        // four-vertex triangle strip.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoords);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    /**
     * Segments are visited in list order, and each uniform keeps the last value written. A later
     * segment of the same type therefore overrides an earlier one, and unknown types are ignored.
     */
    private void applySegmentEffects(List<Segment> segments, float time, boolean timeInRange) {
        for (Segment segment : segments) {
            if (!segment.contains(time)) {
                continue;
            }
            int type = segment.getType();
            float value = segment.evaluate(time);

            switch (type) {
                case 18: // mask
                    if (timeInRange && segment instanceof ArrayEffect) {
                        ArrayEffect effect = (ArrayEffect) segment;
                        float[] maskColorArray = effect.getValues();
                        if (maskColorArray != null && maskColorArray.length == 3) {
                            GLES20.glUniform1i(showMaskLocation, 1);
                            // Example: values {1, 0, 0} with a curve value of 0.4 give maskColor
                            // (1, 0, 0, 0.4), so the curve drives the mask's alpha.
                            float[] maskColor = new float[]{maskColorArray[0], maskColorArray[1], maskColorArray[2], value};
                            GLES20.glUniform4fv(maskColorLocation, 1, maskColor, 0);
                        }
                    }
                    break;
                case 11: // radial blur
                    GLES20.glUniform1i(radialBlurEnabledLocation, 1);
                    GLES20.glUniform1f(radialBlurLocation, value);
                    // The step sizes come from inverseWidth and inverseHeight and do not depend on
                    // the curve value.
                    GLES20.glUniform1f(textureStepWidthLocation, inverseWidth());
                    GLES20.glUniform1f(textureStepHeightLocation, inverseHeight());
                    break;
                case 15: // spirit freed
                    if (segment instanceof BezierKeyframe) {
                        BezierKeyframe effect = (BezierKeyframe) segment;
                        // The segment's scale is sent as the upper bound, while the evaluated
                        // value is the current amount. Type 15 segments of any other class are
                        // skipped.
                        float maxScale = effect.getScale();
                        GLES20.glUniform1i(spiriFreedEnabledLocation, 1);
                        GLES20.glUniform1f(spiriFreedLocation, value);
                        GLES20.glUniform1f(maxSpiriFreedScaleLocation, maxScale);
                    }
                    break;
                case 17: // border
                    if (segment instanceof ScaledArrayEffect) {
                        ScaledArrayEffect effect = (ScaledArrayEffect) segment;
                        float borderWidth = effect.getScale();
                        float[] borderColorRainbow = effect.getValues();
                        // A zero width, or a color array whose length is not 4, leaves the border
                        // reset to width 0 and transparent black.
                        if (borderWidth > 0f && borderColorRainbow != null && borderColorRainbow.length == 4) {
                            GLES20.glUniform1f(borderWidthLocation, borderWidth);
                            GLES20.glUniform4fv(borderColorLocation, 1, borderColorRainbow, 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * flag is the timeline's target and is used only to look up the target aspect ratio.
     */
    private void applySegmentTransforms(List<Segment> segments, float time, int flag) {
        if (segments != null && segments.size() > 0) {
            // Scale is held back until all other transforms are applied, and only the last active
            // scale segment counts.
            float ratioX = 1.0f;
            float ratioY = 1.0f;
            for (Segment segment : segments) {
                if (!segment.contains(time)) {
                    continue;
                }
                int type = segment.getType();
                float value = segment.evaluate(time);
                switch (type) {
                    case 8: // scale
                        ratioX = value;
                        ratioY = ratioX;
                        break;
                    case 1: // translate x
                        mvpMatrix.translate(value, 0.f, 0.f);
                        break;
                    case 2: // translate y
                        // The vertical shift is multiplied by the inverse aspect ratio of the
                        // output height, the same factor that onDraw passes for sizing the frustum
                        // and quad.
                        mvpMatrix.translate(0.f, value * AspectRatioUtils.inverseAspectRatio(outputHeight), 0.f);
                        break;
                    case 5: // rotate z, optionally around an anchor point
                        if (segment instanceof AnchorKeyframe) {
                            AnchorKeyframe anchor = (AnchorKeyframe) segment;
                            PointF point = anchor.getPoint();
                            // An anchor of (0.5, 0.5) needs no offset. Otherwise, for example with
                            // anchor (0.75, 0.5), the matrix is translated by (0.25, 0), rotated,
                            // and translated back by (-0.25, 0).
                            if (point.x == 0.5f && point.y == 0.5f) {
                                mvpMatrix.rotate(value, 0.f, 0.f, 1.f);
                            } else {
                                mvpMatrix.translate(point.x - 0.5f, point.y - 0.5f, 0.f);
                                mvpMatrix.rotate(value, 0.f, 0.f, 1.f);
                                mvpMatrix.translate(0.5f - point.x, 0.5f - point.y, 0.f);
                            }
                        } else {
                            mvpMatrix.rotate(value, 0.f, 0.f, 1.f);
                            break;
                        }
                        break;
                    case 4: // rotate y
                        mvpMatrix.rotate(value, 0.f, 1.f, 0.f);
                        break;
                    case 3: // rotate x
                        mvpMatrix.rotate(value, 1.f, 0.f, 0.f);
                        break;
                    default:
                        break;
                }
            }
            // Example: a scale segment at 1.2 with selfRatio / targetRatio = 0.5 gives scale(1.2,
            // 0.6, 1). With no scale segment and equal ratios, no scale is applied. When there are
            // no segments, this whole block is skipped, including the ratio correction.
            float targetRatio = AspectRatioUtils.aspectRatioValue(flag);
            float selfRatio = AspectRatioUtils.aspectRatioValue(outputHeight);
            float ratio = selfRatio / targetRatio;
            if (ratioX != 1.0 || ratioY != 1.0 || ratio != 1.0) {
                mvpMatrix.scale(ratioX, ratioY * ratio, 1.0f);
            }
        }

    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... times) {
        // Nothing is drawn when there are no input items, when there is any other number of time
        // values than one, or when there are no timelines.
        if (segments.size() <= 0) {
            return;
        }
        if (times.length != 1) {
            return;
        }
        if (timelines == null || timelines.size() <= 0) {
            return;
        }
        float time = times[0];
        // Only a four-component background color is used; anything else falls back to opaque
        // black.
        if (this.backgroundColor != null && this.backgroundColor.length == 4) {
            GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        } else {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glEnable(GLES20.GL_BLEND);

        for (SegmentTimeline segmentTimeline : timelines) {
            if (segmentTimeline.containsValue(time)) {
                // kind selects the input item, and an out-of-range kind falls back to item 0; for
                // example, kind 2 with two items uses item 0. Timelines are drawn in list order.
                int segmentIndex = segments.size() > segmentTimeline.kind ? segmentTimeline.kind : 0;
                SegmentItem segmentItem = segments.get(segmentIndex);
                int textureId = segmentItem.source.getTextureId();
                drawSegment(textureId, time, AspectRatioUtils.inverseAspectRatio(outputHeight), segmentTimeline);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        textureStepWidthLocation = GLES20.glGetUniformLocation(programId, "textureStepWidth");
        textureStepHeightLocation = GLES20.glGetUniformLocation(programId, "textureStepHeight");
        radialBlurEnabledLocation = GLES20.glGetUniformLocation(programId, "useRadialBlur");
        radialBlurLocation = GLES20.glGetUniformLocation(programId, "radialBlur");
        spiriFreedEnabledLocation = GLES20.glGetUniformLocation(programId, "useSpiriFreed");
        spiriFreedLocation = GLES20.glGetUniformLocation(programId, "spiriFreed");
        maxSpiriFreedScaleLocation = GLES20.glGetUniformLocation(programId, "maxSpiriFreedScale");
        borderColorLocation = GLES20.glGetUniformLocation(programId, "borderColor");
        borderWidthLocation = GLES20.glGetUniformLocation(programId, "borderWidth");
        showMaskLocation = GLES20.glGetUniformLocation(programId, "showMask");
        maskColorLocation = GLES20.glGetUniformLocation(programId, "maskColor");

        // This is the initial camera, with the eye at z=2 looking at the origin. drawSegment sets
        // the frustum again for each draw.
        mvpMatrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        mvpMatrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);

        // Cropped texture coordinates are built once from outputWidth. A later change to
        // outputWidth has no effect until the program is initialised again.
        if (timelines != null && timelines.size() > 0) {
            for (SegmentTimeline segmentTimeline : timelines) {
                // pointFor maps the output width to an x, y pair, which getOffsetTexCoords turns
                // into this timeline's texture coordinates.
                PointF pointF = segmentTimeline.pointFor(this.outputWidth);
                FloatBuffer buffer = toFloatBuffer(getOffsetTexCoords(pointF.x, pointF.y));
                segmentTimeline.setBuffer(buffer);
            }
        }

    }

}
