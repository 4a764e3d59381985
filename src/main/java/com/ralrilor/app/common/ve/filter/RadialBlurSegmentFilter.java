/*
 * Composites several keyframed layers into one frame, each drawn with a separable blur plus a
 * per-layer transform, rotation, radial blur and color mask. onDraw clears the target and, for
 * each timeline active at the current progress, picks a source texture and hands it to drawLayer.
 * drawLayer resets the shader uniforms, sets the blur steps, lets applyEffects upload the values
 * of the segments active at that progress, and draws a quad. Blending stays on for the whole loop,
 * so later timelines are drawn over earlier ones in list order. onInitProgram must run first: it
 * looks up uniform locations and gives each timeline its own offset texture-coordinate buffer.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.shader.GlUtil;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ArrayEffect;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

public class RadialBlurSegmentFilter extends BaseGlFilter {
    private final float[] vertices = getQuadVertices();
    /**
     * Static, so all instances share one buffer, and each constructor replaces it with the same
     * quad.
     */
    private static FloatBuffer vertexBuffer;
    protected MatrixStack matrixStack = new MatrixStack();

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int transXLocation;
    private int transYLocation;
    private int scaleXLocation;
    private int scaleYLocation;
    private int rotateLocation; //旋转
    private int rotateAnchorLocation; // 旋转锚点
    private int maskAlphaLocation; // 蒙版透明度
    private int maskColorLocation; // 蒙版颜色
    private int mirrorLocation;
    private int radialBlurSizeLocation;
    private int inputWidthLocation;
    private int inputHeightLocation;


    private List<SegmentTimeline> timelines;
    private float[] clearColor;

    public RadialBlurSegmentFilter(float[] clearColor, List<SegmentTimeline> timelines) {
        super("simpleMatrix2.vsh", GlUtil.join("gaussradial_blur_action.fsh", "method_radialblur.fsh", "method_gaussblur.fsh", "method_scale.fsh", "method_rotate2d.fsh", "method_mask.fsh"));
        vertexBuffer = toFloatBuffer(vertices);
        this.timelines = timelines;
        this.clearColor = clearColor;
    }

    /**
     * Uniforms keep their values in the program between draws, so each pass starts from identity
     * scale, zero offsets, zero blur, zero rotation and zero mask alpha. Without this, a layer
     * whose segment is inactive would inherit the previous layer's value.
     */
    private void resetUniforms() {
        GLES20.glUniform1f(scaleXLocation, 1.0f);
        GLES20.glUniform1f(scaleYLocation, 1.0f);
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        GLES20.glUniform1f(transXLocation, 0);
        GLES20.glUniform1f(transYLocation, 0);
        GLES20.glUniform1f(radialBlurSizeLocation, 0);
        GLES20.glUniform1f(rotateLocation, 0);
        GLES20.glUniform1f(maskAlphaLocation, 0);
    }

    private void drawLayer(int textureId, float progress, SegmentTimeline timeline) {
        // value is this layer's blur amount at this progress; timeline.count is sent to the shader
        // as the mirror uniform.
        float value = timeline.getSegmentValue(progress);
        FloatBuffer texBuffer = timeline.getBuffer();
        int mirror = timeline.count;
        List<Segment> segments = timeline.segments;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        vertexBuffer.position(0);
        texBuffer.position(0);
        matrixStack.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        resetUniforms();
        // Falls back to the screen width when the output width is not yet positive, and height
        // falls back to that width.
        float width = outputWidth > 0 ? outputWidth : ScreenUtils.getScreenWidth();
        float height = outputHeight > 0 ? outputHeight : width;
        if (value > 0) {
            // The first pass blurs horizontally only: the amount in pixels becomes a texture-space
            // step, e.g. 6 / 1080 ≈ 0.0056, and texelHeight stays 0.
            GLES20.glUniform1f(texelWidthLocation, value / width);
        } else {
            GLES20.glUniform1f(texelWidthLocation, 0);
        }
        GLES20.glUniform1f(inputWidthLocation, width);
        GLES20.glUniform1f(inputHeightLocation, height);
        GLES20.glUniform1f(texelHeightLocation, 0);
        // Called after resetUniforms and the blur settings, so segment values override the
        // defaults for this pass.
        applyEffects(segments, progress, timeline.target);
        GLES20.glUniform1i(mirrorLocation, mirror);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // A second, vertical pass is drawn only when there is blur. Its step is value / height,
        // e.g. 6 / 1920 ≈ 0.0031, and effects are applied again because resetUniforms just cleared
        // them.
        if (value > 0) { // 纵向模糊
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTextureLocation, 0);
            matrixStack.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
            vertexBuffer.position(0);
            texBuffer.position(0);
            resetUniforms();
            applyEffects(segments, progress, timeline.target);
            GLES20.glUniform1f(inputWidthLocation, width);
            GLES20.glUniform1f(inputHeightLocation, height);
            GLES20.glUniform1f(texelWidthLocation, 0);
            GLES20.glUniform1f(texelHeightLocation, value / height);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Walks each segment whose range contains progress and uploads its evaluated value by segment
     * type; when several active segments share a type, the last in the list wins. Scale is only
     * collected during the loop and is uploaded once at the end, combined with the aspect
     * correction.
     */
    private void applyEffects(List<Segment> segments, float progress, int target) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float value;
        if (segments != null && segments.size() > 0) {
            for (Segment segment : segments) {
                if (segment.contains(progress)) {
                    int type = segment.getType();
                    value = segment.evaluate(progress);
                    switch (type) {
                        // Type 8 scales both axes equally, 1 and 2 translate, 5 rotates, 11 sets
                        // the radial blur size and 18 sets a color mask; other types are ignored.
                        case 8:
                            scaleX = value;
                            scaleY = value;
                            break;
                        case 1:
                            GLES20.glUniform1f(transXLocation, value);
                            break;
                        case 2:
                            GLES20.glUniform1f(transYLocation, value);
                            break;
                        case 5:
                            // Keyframes with their own anchor rotate around that point; others
                            // rotate around the texture center (0.5, 0.5).
                            if (segment instanceof AnchorKeyframe) {
                                PointF anchor = ((AnchorKeyframe) segment).getPoint();
                                GLES20.glUniform1f(rotateLocation, value);
                                GLES20.glUniform2fv(rotateAnchorLocation, 1, new float[]{anchor.x, anchor.y}, 0);
                            } else {
                                GLES20.glUniform1f(rotateLocation, value);
                                GLES20.glUniform2fv(rotateAnchorLocation, 1, new float[]{0.5f, 0.5f}, 0);
                            }
                            break;
                        case 11:
                            GLES20.glUniform1f(radialBlurSizeLocation, value);
                            break;
                        case 18:
                            if (segment instanceof ArrayEffect) { //颜色蒙版
                                float[] vls = ((ArrayEffect) segment).getValues();
                                // The mask needs exactly three color components. The curve value
                                // becomes the mask alpha and the color's fourth component is sent
                                // as 0; otherwise nothing is uploaded and the reset alpha of 0
                                // remains.
                                if (vls != null && vls.length == 3) {
                                    GLES20.glUniform1f(maskAlphaLocation, value);
                                    float[] colors = {vls[0], vls[1], vls[2], 0};
                                    GLES20.glUniform4fv(maskColorLocation, 1, colors, 0);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Y scale is multiplied by the ratio of the output's aspect value to the timeline
        // target's. When there is no scale and the ratio is 1, the reset values of 1.0 are kept;
        // e.g. scale 1.2 with ratio 1 uploads 1.2 on both axes.
        float ratio = AspectRatioUtils.aspectRatioValue(outputHeight) / AspectRatioUtils.aspectRatioValue(target);
        if (scaleX != 1 || scaleY != 1 || ratio != 1) {
            GLES20.glUniform1f(scaleXLocation, scaleX);
            GLES20.glUniform1f(scaleYLocation, scaleY * ratio);
        }
    }

    @Override
    public void onDraw(List<SegmentItem> sources, float... params) {
        // Needs at least one source, exactly one param (the progress) and a non-empty timeline
        // list.
        if (sources.size() <= 0 || params.length != 1) {
            return;
        }
        if (timelines == null || timelines.size() <= 0) {
            return;
        }
        float progress = params[0];
        // Clears color and stencil before any layer is drawn; without a four-element clearColor,
        // opaque black is set as the clear color.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        if (clearColor != null && clearColor.length == 4) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        for (SegmentTimeline timeline : timelines) { //多层混合
            if (timeline.containsValue(progress)) {
                int size = sources.size();
                int kind = timeline.kind;
                // kind selects the source texture, and an index beyond the list falls back to the
                // first source; e.g. kind 3 with two sources uses source 0.
                int inputIndex = kind >= size ? 0 : kind;
                drawLayer(sources.get(inputIndex).source.getTextureId(), progress, timeline);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        mirrorLocation = GLES20.glGetUniformLocation(program, "mirror");
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");

        scaleXLocation = GLES20.glGetUniformLocation(program, "scaleValueX");
        scaleYLocation = GLES20.glGetUniformLocation(program, "scaleValueY");
        transXLocation = GLES20.glGetUniformLocation(program, "transXValue");
        transYLocation = GLES20.glGetUniformLocation(program, "transYValue");

        rotateLocation = GLES20.glGetUniformLocation(program, "rotate");
        rotateAnchorLocation = GLES20.glGetUniformLocation(program, "rotateAnchor");

        radialBlurSizeLocation = GLES20.glGetUniformLocation(program, "radialBlurSize");

        maskAlphaLocation = GLES20.glGetUniformLocation(program, "maskAlpha");
        maskColorLocation = GLES20.glGetUniformLocation(program, "maskColor");

        inputWidthLocation = GLES20.glGetUniformLocation(program, "inputWidth");
        inputHeightLocation = GLES20.glGetUniformLocation(program, "inputHeight");

        // A fixed projection and camera are shared by every layer's MVP upload.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
        // Each timeline gets its own texture-coordinate buffer, shifted by the offset it reports
        // for the output width; drawLayer reads it back via getBuffer.
        if (timelines != null && timelines.size() > 0) {
            for (SegmentTimeline timeline : timelines) {
                PointF off = timeline.pointFor(outputWidth);
                FloatBuffer texBuffer = toFloatBuffer(getOffsetTexCoords(off.x, off.y));
                timeline.setBuffer(texBuffer);
            }
        }
    }
}
