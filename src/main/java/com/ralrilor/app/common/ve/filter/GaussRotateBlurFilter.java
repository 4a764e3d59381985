/*
 * Renders each segment timeline that is active at the given video time as a quad, through a shader
 * joined from several fragment files that handles blur, scale, translation, rotation, radial blur
 * and mirroring. onDraw clears the target, picks a texture for each timeline by its kind and hands
 * it to drawSegment. drawSegment resets the uniforms, uploads the input size and a horizontal blur
 * offset, lets applySegmentActions set keyframe uniforms and draws. When the blur strength is
 * positive it draws a second, vertical pass. onInitProgram must run before the first draw: besides
 * looking up uniforms, it gives each timeline the texture coordinate buffer that drawSegment reads
 * back.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.ve.shader.GlUtil;

import java.nio.FloatBuffer;
import java.util.List;

public class GaussRotateBlurFilter extends BaseGlFilter {

    /**
     * Static, so each constructor replaces it for every instance of the class.
     */
    private static FloatBuffer positionBuffer;
    private final float[] positionVertices = getQuadVertices();
    protected MatrixStack transformMatrix = new MatrixStack();
    /**
     * Each timeline supplies its own keyframe segments, target, kind, count and texture coordinate
     * buffer.
     */
    private List<SegmentTimeline> timelines;
    /**
     * Used only when it holds exactly four values; otherwise the clear colour is opaque black.
     */
    private float[] clearColor;
    //高斯模糊部分
    private int texelWidthOffsetLoc;
    private int texelHeightOffsetLoc;
    //缩放
    private int scaleXLoc;
    private int scaleYLoc;
    //平移
    private int transXLoc;
    private int transYLoc;

    //镜像
    private int mirrorLoc;
    //旋转
    private int rotateLoc;
    //旋转锚点
    private int rotateAnchorLoc;
    //输入寬
    private int inputWidthLoc;
    //输入高
    private int inputHeightLoc;
    //径向模糊
    private int rotateBlurIntensityLoc;

    private int maskAlphaLoc;

    public GaussRotateBlurFilter(float[] clearColor, List<SegmentTimeline> timelines) {
        super("simpleMatrix2.vsh", GlUtil.join("gaussrotate_blur_action.fsh", "method_rotateblur.fsh", "method_gaussblur.fsh", "method_scale.fsh", "method_rotate2d.fsh", "method_mask.fsh"));
        positionBuffer = toFloatBuffer(positionVertices);
        this.timelines = timelines;
        this.clearColor = clearColor;
    }

    /**
     * Gives the listed uniforms neutral values so one timeline's settings don't carry into the
     * next; mirror is set separately by drawSegment after the segment actions.
     */
    private void resetUniforms() {
        //缩放
        GLES20.glUniform1f(scaleXLoc, 1.0f);
        GLES20.glUniform1f(scaleYLoc, 1.0f);

        //模糊
        GLES20.glUniform1f(texelWidthOffsetLoc, 0);
        GLES20.glUniform1f(texelHeightOffsetLoc, 0);
        //平移
        GLES20.glUniform1f(transXLoc, 0);
        GLES20.glUniform1f(transYLoc, 0);
        //径向模糊
        GLES20.glUniform1f(rotateBlurIntensityLoc, 0);

        //输入宽高
        GLES20.glUniform1f(inputWidthLoc, 0);
        GLES20.glUniform1f(inputHeightLoc, 0);
        //旋转
        GLES20.glUniform1f(rotateLoc, 0);

        //遮罩透明度
        GLES20.glUniform1f(maskAlphaLoc, 0);
    }


    /**
     * The timeline's curve value at this time is the blur strength for both passes, and its count
     * goes to the mirror uniform.
     */
    private void drawSegment(int textureId, float videoTime, SegmentTimeline segmentTimeline) {
        float strength = segmentTimeline.getSegmentValue(videoTime);
        FloatBuffer texCoordBuffer = segmentTimeline.getBuffer();
        int opposite = segmentTimeline.count;
        List<Segment> segments = segmentTimeline.segments;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        positionBuffer.position(0);
        texCoordBuffer.position(0);
        // Nothing is added between push and pop, so every timeline uploads the same matrix.
        transformMatrix.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
        transformMatrix.pop();

        resetUniforms();
        float width = 0, height = 0;
        // Example: with zero bounds on a 1080-pixel-wide screen, both width and height become
        // 1080; the height falls back to the width, not to the screen height.
        if (getBoundsWidth() > 0) {
            width = getBoundsWidth();
        } else {
            width = ScreenUtils.getScreenWidth();
        }
        if (getBoundsHeight() > 0) {
            height = getBoundsHeight();
        } else {
            height = width;
        }
        if (strength > 0) {
            // Divides the strength by the width, so strength 3 over 1080 gives an offset of about
            // 0.0028; the vertical offset stays 0 for this first pass.
            float offset = strength / width;
            GLES20.glUniform1f(texelWidthOffsetLoc, offset);
        } else GLES20.glUniform1f(texelWidthOffsetLoc, 0);
        GLES20.glUniform1f(inputWidthLoc, width);
        GLES20.glUniform1f(inputHeightLoc, height);
        GLES20.glUniform1f(texelHeightOffsetLoc, 0);

        // Runs after the reset and the size uploads, so keyframe values replace those defaults.
        applySegmentActions(segments, videoTime, segmentTimeline.target);
        // Set after the segment actions, which never touch mirror, so the timeline count always
        // decides it.
        GLES20.glUniform1i(mirrorLoc, opposite);


        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);


        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // disable
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        //画第二次高斯模糊
        if (strength > 0) {
            // This pass skips resetUniforms and applySegmentActions, so scale, translation,
            // rotation, mirror and radial blur from the first pass still hold; only the blur
            // offset switches to vertical, strength / height.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTextureLocation, 0);

            transformMatrix.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
            transformMatrix.pop();

            positionBuffer.position(0);
            texCoordBuffer.position(0);

            GLES20.glUniform1f(inputWidthLoc, width);
            GLES20.glUniform1f(inputHeightLoc, height);
            GLES20.glUniform1f(texelWidthOffsetLoc, 0);
            GLES20.glUniform1f(texelHeightOffsetLoc, strength / height);

            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);


            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // disable
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

    }

    /**
     * Only keyframes whose range contains the time act. Scale is gathered in locals and written
     * once after the loop, with the Y value multiplied by the aspect factor.
     */
    private void applySegmentActions(List<Segment> segments, float videoTime, int target) {
        float scaleX = 1, scaleY = 1;
        // With a null or empty list, the aspect correction below is skipped too, so the reset's
        // scale of 1 stays.
        if (segments != null && segments.size() > 0) {
            for (Segment c : segments) {
                if (c.contains(videoTime)) {
                    int type = c.getType();
                    float value = c.evaluate(videoTime);
                    switch (type) {
                        // rotate blur
                        case 10: {
                            GLES20.glUniform1f(rotateBlurIntensityLoc, value);
                            float w = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
                            GLES20.glUniform1f(inputWidthLoc, w);
                            GLES20.glUniform1f(inputHeightLoc, getBoundsHeight() > 0 ? getBoundsHeight() : w);
                            break;
                        }
                        // scale
                        case 8:
                            // One value for both axes; a later type-8 keyframe in the list
                            // overrides an earlier one.
                            scaleX = scaleY = value;
                            break;
                        // translate x
                        case 1:
                            GLES20.glUniform1f(transXLoc, value);
                            break;
                        // translate y
                        case 2:
                            GLES20.glUniform1f(transYLoc, value);
                            break;
                        // rotate around an anchor
                        case 5:
                            // Keyframes of the anchor kind rotate around their own point; any
                            // other rotate keyframe rotates around the texture centre (0.5, 0.5).
                            if (c instanceof AnchorKeyframe) {
                                AnchorKeyframe mc = (AnchorKeyframe) c;
                                PointF anchor = mc.getPoint();
                                GLES20.glUniform1f(rotateLoc, value);
                                float[] m11 = new float[]{anchor.x, anchor.y};
                                GLES20.glUniform2fv(rotateAnchorLoc, 1, m11, 0);
                            } else {
                                GLES20.glUniform1f(rotateLoc, value);
                                float[] m11 = new float[]{0.5f, 0.5f};
                                GLES20.glUniform2fv(rotateAnchorLoc, 1, m11, 0);
                            }

                            break;
                    }
                }
            }

            // The ratio of the aspect values for outputHeight and the timeline target. Example: a
            // keyframe scale of 1.2 with a ratio of 0.5 uploads 1.2 for X and 0.6 for Y; when all
            // three equal 1, nothing is written.
            float aspectRatio = AspectRatioUtils.aspectRatioValue(outputHeight) / AspectRatioUtils.aspectRatioValue(target);
            if (scaleX != 1 || scaleY != 1 || aspectRatio != 1) {
                GLES20.glUniform1f(scaleXLoc, scaleX);
                GLES20.glUniform1f(scaleYLoc, scaleY * aspectRatio);
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> texture, float... values) {
        // Draws only with at least one texture and exactly one value, the video time.
        if (texture.size() > 0 && values.length == 1) {
            List<SegmentTimeline> segmentTimelines = timelines;
            if (segmentTimelines != null && segmentTimelines.size() > 0) {
                float videoTime = values[0];

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
                if (clearColor != null && clearColor.length == 4) {
                    GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
                } else GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);

                GLES20.glEnable(GLES20.GL_BLEND);

                for (SegmentTimeline segmentTimeline : segmentTimelines) {
                    // Timelines that are inactive at this time are skipped, so a frame may draw
                    // nothing over the cleared target.
                    if (segmentTimeline.containsValue(videoTime)) {
                        // Kind picks the texture; a kind not below the list size falls back to
                        // texture 0, e.g. kind 2 with two textures uses index 0.
                        int index = texture.size() > segmentTimeline.kind ? segmentTimeline.kind : 0;
                        SegmentItem item = texture.get(index);
                        drawSegment(item.source.getTextureId(), videoTime, segmentTimeline);
                    }
                }

                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }

    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);

        texelWidthOffsetLoc = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightOffsetLoc = GLES20.glGetUniformLocation(programId, "texelHeightOffset");

        scaleXLoc = GLES20.glGetUniformLocation(programId, "scaleValueX");
        scaleYLoc = GLES20.glGetUniformLocation(programId, "scaleValueY");

        transXLoc = GLES20.glGetUniformLocation(programId, "transXValue");
        transYLoc = GLES20.glGetUniformLocation(programId, "transYValue");

        mirrorLoc = GLES20.glGetUniformLocation(programId, "mirror");
        rotateLoc = GLES20.glGetUniformLocation(programId, "rotate");
        rotateAnchorLoc = GLES20.glGetUniformLocation(programId, "rotateAnchor");

        inputHeightLoc = GLES20.glGetUniformLocation(programId, "inputHeight");
        inputWidthLoc = GLES20.glGetUniformLocation(programId, "inputWidth");

        rotateBlurIntensityLoc = GLES20.glGetUniformLocation(programId, "rotateBlurIntensity");

        maskAlphaLoc = GLES20.glGetUniformLocation(programId, "maskAlpha");
        GLES20.glGetUniformLocation(programId, "maskColor");

        // The near plane spans ±0.25 at distance 1; with the eye at z=2, the z=0 plane shows ±0.5.
        transformMatrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        transformMatrix.setLookAt(0, 0, 2, 0, 0, 0, 0.0f, 1.0f, 0.0f);

        // Each timeline's texture coordinate buffer is built only here, from its offset at the
        // current output width, and drawSegment draws with it.
        if (timelines != null && timelines.size() > 0) {
            for (SegmentTimeline segmentTimeline : timelines) {
                PointF offset = segmentTimeline.pointFor(outputWidth);
                float[] txBuffer = getOffsetTexCoords(offset.x, offset.y);
                segmentTimeline.setBuffer(toFloatBuffer(txBuffer));
            }
        }
    }
}
