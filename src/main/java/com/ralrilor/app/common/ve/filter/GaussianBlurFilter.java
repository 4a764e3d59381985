/*
 * Blurs and draws source textures through a shared MatrixStack, and onDraw picks its path by
 * whether the keyframe map was built. In the timeline path, onInitProgram must run first to give
 * each SegmentTimeline its texture-coordinate buffer. onDraw then passes each timeline active at
 * the current time to drawSegment, which draws a horizontal blur pass and, for a positive blur
 * offset, a vertical one, both shaped by applySegmentTransforms. In the keyframe path,
 * drawKeyframes runs the inherited two-pass blur and then draws the texture once more with the
 * current keyframe's rotation, scale and offset.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Two modes. Built with timelines: for each active SegmentTimeline, draws the chosen texture with
 * that timeline's transforms and a blur strength taken from the timeline at the current time.
 * Built with two easings: blurs the source, then draws it with a two-part motion: keyframe 0
 * tilts back and rises into place, and keyframe 1 zooms and spins.
 */
public class GaussianBlurFilter extends TwoPassBlurFilter {

    /**
     * These look up the same uniform names as the inherited texelWidthLocation and
     * texelHeightLocation, so both pairs set the same two uniforms.
     */
    protected int texelWidthOffsetLocation;
    protected int texelHeightOffsetLocation;
    /**
     * Set only by the list constructor; it is null in keyframe mode.
     */
    private List<SegmentTimeline> timelines;
    /**
     * Set only by the easing constructor; onDraw takes the keyframe path whenever this is not
     * null.
     */
    private KeyframeMap keyframeMap;

    public GaussianBlurFilter(List<SegmentTimeline> list) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        this.timelines = list;
    }

    public GaussianBlurFilter(Easing easing0, Easing easing1) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        keyframeMap = new KeyframeMap();
        // Keyframe 0 covers 0 to 0.5 with easing0, and keyframe 1 covers 0.5 to 1 with easing1.
        float divider = 0.5f;
        keyframeMap.addKeyframe(0, 0f, divider, easing0);
        keyframeMap.addKeyframe(1, divider, 1f, easing1);
    }

    private Keyframe findKeyframe(float time) {
        return keyframeMap.findKeyframe(time);
    }

    /**
     * Angle in degrees. Keyframe 0 takes LayoutMath.lerp of 110 and 0 by progress, and any other
     * id gives -45 * progress, so progress 0.5 there gives -22.5.
     */
    private float rotation(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? LayoutMath.lerp(110f, 0f, progress)
                : progress * -45f;
    }

    /**
     * Keyframe 0 shrinks from 1.6 at progress 0 to 1.0 at progress 1, keyframe 1 grows from 0.665
     * to 1.165, and any other id gives 0. For example, progress 0.25 in keyframe 0 gives 0.75 *
     * 0.6 + 1 = 1.45.
     */
    private float scale(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? (1 - progress) * 0.6f + 1f
                : (id == 1 ? progress * 0.5f + 0.665f
                : 0f);
    }

    /**
     * Keyframe 0 rises from -1 at progress 0 to 0 at progress 1; other ids stay at 0.
     */
    private float offsetY(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? (1 - progress) * -1 : 0;
    }

    /**
     * The keyframe mode: nothing is drawn without an item, without exactly one time parameter,
     * or at a time no keyframe covers.
     */
    private void drawKeyframes(List<SegmentItem> itemList, float... params) {
        if (itemList.size() <= 0 || params.length != 1) {
            return;
        }
        float time = params[0];
        Keyframe keyframe = findKeyframe(time);
        if (keyframe == null) {
            return;
        }
        int textureId = itemList.get(0).source.getTextureId();
        // Camera distance for the two blur passes, the one set in onInitProgram.
        float blurSize = 2f;
        // Draws the two blur passes first; they leave blending on, and the end of this method
        // turns it off.
        blur(blurSize, textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        // Rewinds the shared buffers, since the attribute pointers read from the current position.
        vertexBuffer.position(0);
        textureBuffer.position(0);
        matrixStack.push();
        float offsetY = offsetY(keyframe, time);
        float rotation = rotation(keyframe, time);
        float scale = scale(keyframe, time);
        // Keyframe 0 moves the camera to z = 3 and tilts about the x axis after the offset. Other
        // keyframes keep the z = 2 camera that blur set, and spin about the z axis after scaling.
        if (keyframe.id == 0) {
            matrixStack.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
            matrixStack.translate(0, offsetY, 0f);
            matrixStack.rotate(rotation, 1f, 0f, 0f);
            matrixStack.scale(scale, scale, 0f);
        } else {
            matrixStack.translate(0, offsetY, 0f);
            matrixStack.scale(scale, scale, 0f);
            matrixStack.rotate(rotation, 0f, 0f, 1f);
        }
        float[] mvpMatrix = matrixStack.getMvpMatrix();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);
        matrixStack.pop();
        // Both texel offsets are zeroed for this last draw, unlike the blur passes, which each set
        // one of them.
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Draws one timeline's texture in up to two passes. The first is horizontal, with the offset
     * divided by the bounds width; the second runs only when the offset is positive and is
     * vertical, with the offset divided by the bounds height. For example, offset 4 over a width
     * of 1080 gives a horizontal step of about 0.0037. An offset of 0 or less gives a single draw
     * with both steps at 0.
     */
    private void drawSegment(int textureId, float currentTime, SegmentTimeline timeline) {
        FloatBuffer texCoords = timeline.getBuffer();
        float offset = timeline.getSegmentValue(currentTime);
        List<Segment> segments = timeline.segments;
        // The factor h from AspectRatioUtils.inverseAspectRatio(outputHeight) stretches both the
        // frustum's vertical extent and the quad's vertices.
        float h = AspectRatioUtils.inverseAspectRatio(this.outputHeight);
        this.matrixStack.setFrustum(-0.25F, 0.25F, -0.25F * h, 0.25F * h, 1.0F, 9.0F);
        // The quad drawn here is the result of scaleFloatBuffer, not the plain vertexBuffer.
        FloatBuffer modifiedVertex = scaleFloatBuffer(vertexBuffer, h);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.imageTextureLocation, 0);
        modifiedVertex.position(0);
        texCoords.position(0);
        this.matrixStack.push();
        applySegmentTransforms(segments, currentTime, timeline.target);
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.matrixStack.getMvpMatrix(), 0);
        this.matrixStack.pop();
        // A bounds width of 0 or less falls back to the screen width from ScreenUtils.
        float widthDiv = getBoundsWidth() > 0.0F ? getBoundsWidth() : ScreenUtils.getScreenWidth();
        if (offset > 0.0F) {
            GLES20.glUniform1f(this.texelWidthOffsetLocation, offset / widthDiv);
        } else {
            GLES20.glUniform1f(this.texelWidthOffsetLocation, 0.0F);
        }
        GLES20.glUniform1f(this.texelHeightOffsetLocation, 0.0F);
        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT,
                false, 8, modifiedVertex);
        GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT,
                false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (offset > 0.0F) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(this.imageTextureLocation, 0);
            this.matrixStack.push();
            // The second pass applies the same segment transforms, so it lines up with the first.
            applySegmentTransforms(segments, currentTime, timeline.target);
            GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.matrixStack.getMvpMatrix(), 0);
            this.matrixStack.pop();
            modifiedVertex.position(0);
            texCoords.position(0);
            // If getBoundsHeight() is 0 or less, the width divisor stands in for the height.
            float heightDiv = getBoundsHeight() > 0.0F ? getBoundsHeight() : widthDiv;
            GLES20.glUniform1f(this.texelWidthOffsetLocation, 0.0F);
            GLES20.glUniform1f(this.texelHeightOffsetLocation, offset / heightDiv);
            GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
            GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT,
                    false, 8, modifiedVertex);
            GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT,
                    false, 8, texCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Applies, in list order, each segment that contains currentTime. Type 1 moves along x, type 2
     * moves along y scaled by inverseAspectRatio(outputHeight), type 5 rotates about z, and type 8
     * sets the scale for both axes, with a later type 8 replacing an earlier one. Other types do
     * nothing, and a null or empty list applies nothing.
     */
    private void applySegmentTransforms(List<Segment> list, float currentTime, int target) {
        if (list != null && list.size() > 0) {
            float scaleX = 1.0F;
            float centerX = 1.0F;
            for (Segment seg : list) {
                if (seg.contains(currentTime)) {
                    int segType = seg.getType();
                    float val = seg.evaluate(currentTime);
                    if (segType != 1) {
                        if (segType != 2) {
                            if (segType == 5) {
                                this.matrixStack.rotate(val, 0.0F, 0.0F, 1.0F);
                            } else if (segType == 8) {
                                scaleX = val;
                                centerX = scaleX;
                            }
                        } else {
                            float scaled = val * AspectRatioUtils.inverseAspectRatio(this.outputHeight);
                            this.matrixStack.translate(0.0F, scaled, 0.0F);
                        }
                    } else {
                        this.matrixStack.translate(val, 0.0F, 0.0F);
                    }
                }
            }
            // Compares the output's aspect ratio with the target's, and only the y scale takes
            // this factor. For example, a type 8 value of 1.2 with a factor of 1 gives scale(1.2,
            // 1.2, 1).
            float ratioScale = AspectRatioUtils.aspectRatioValue(this.outputHeight) / AspectRatioUtils.aspectRatioValue(target);
            // The scale is skipped only when all three factors are exactly 1.
            if (centerX != 1.0D || scaleX != 1.0D || ratioScale != 1.0D) {
                this.matrixStack.scale(scaleX, centerX * ratioScale, 1.0F);
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        if (keyframeMap != null) {
            drawKeyframes(items, params);
            return;
        }
        if (items.size() <= 0
                || params.length != 1
                || this.timelines == null
                || this.timelines.size() <= 0) {
            return;
        }
        float time = params[0];
        // Blending stays on for every timeline drawn and is turned off once after the loop.
        GLES20.glEnable(GLES20.GL_BLEND);
        for (SegmentTimeline timeline : this.timelines) {
            if (timeline.containsValue(time)) {
                // kind picks the item; an index past the end of the list falls back to item 0.
                int idx = timeline.kind;
                int texId;
                if (items.size() > idx) {
                    texId = items.get(idx).source.getTextureId();
                } else {
                    texId = items.get(0).source.getTextureId();
                }
                drawSegment(texId, time, timeline);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.texelWidthOffsetLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        this.texelHeightOffsetLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        // Sets the default camera at z = 2 in a ±0.25 frustum with near 1 and far 9; drawSegment
        // later replaces the frustum with one stretched by the aspect factor.
        this.matrixStack.setFrustum(-0.25F, 0.25F, -0.25F, 0.25F, 1.0F, 9.0F);
        this.matrixStack.setLookAt(0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        if (this.timelines != null && this.timelines.size() > 0) {
            for (SegmentTimeline timeline : this.timelines) {
                // Each timeline gets its offset texture coordinates once here, from a point
                // derived from outputWidth; drawSegment reads this buffer, so this must run before
                // drawing.
                PointF offsetPt = timeline.pointFor(this.outputWidth);
                timeline.setBuffer(toFloatBuffer(getOffsetTexCoords(offsetPt.x, offsetPt.y)));
            }
        }
    }
}
