package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * For each active SegmentTimeline, draws the chosen texture with that timeline's transforms and a
 * blur strength taken from the timeline at the current time.
 */
public class GaussianBlurFilter extends BaseGlFilter {

    private static FloatBuffer vertexBuffer;
    protected int texelWidthOffsetLocation;
    protected int texelHeightOffsetLocation;
    protected MatrixStack matrixStack;
    private final float[] vertexCoords = getQuadVertices();
    private List<SegmentTimeline> segments2;

    public GaussianBlurFilter(List<SegmentTimeline> list) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        this.matrixStack = new MatrixStack();
        vertexBuffer = toFloatBuffer(this.vertexCoords);
        this.segments2 = list;
    }

    private void drawSegment(int textureId, float currentTime, SegmentTimeline timeline) {
        FloatBuffer texCoords = timeline.getBuffer();
        float offset = timeline.getSegmentValue(currentTime);
        List<Segment> segments = timeline.segments;
        // h adjusts the frustum height and the quad vertices by the same factor, which keeps the
        // quad's shape matched to the output aspect ratio.
        float h = AspectRatioUtils.inverseAspectRatio(this.outputHeight);
        this.matrixStack.setFrustum(-0.25F, 0.25F, -0.25F * h, 0.25F * h, 1.0F, 9.0F);
        FloatBuffer modifiedVertex = scaleFloatBuffer(vertexBuffer, h);
        GLES20.glEnable(3042);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);
        GLES20.glUniform1i(this.imageTextureLocation, 0);
        modifiedVertex.position(0);
        texCoords.position(0);
        // Push and pop confine the segment transforms to this upload, so the base lookAt and
        // frustum stay unchanged between draws.
        this.matrixStack.push();
        applySegmentTransforms(segments, currentTime, timeline.target);
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.matrixStack.getMvpMatrix(), 0);
        this.matrixStack.pop();
        // The blur offset is measured in texels. For example, an offset of 6 over a width of 1080
        // gives about 0.0056.
        float widthDiv = getWidth2() > 0.0F ? getWidth2() : ScreenUtils.getScreenWidth();
        if (offset > 0.0F) {
            GLES20.glUniform1f(this.texelWidthOffsetLocation, offset / widthDiv);
        } else {
            GLES20.glUniform1f(this.texelWidthOffsetLocation, 0.0F);
        }
        GLES20.glUniform1f(this.texelHeightOffsetLocation, 0.0F);
        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, 5126,
                false, 8, modifiedVertex);
        GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, 5126,
                false, 8, texCoords);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glBindTexture(3553, 0);
        // The vertical pass runs only when there is blur to apply. With an offset of 0 or less,
        // the single draw above is unblurred.
        if (offset > 0.0F) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
            GLES20.glUniform1i(this.imageTextureLocation, 0);
            this.matrixStack.push();
            applySegmentTransforms(segments, currentTime, timeline.target);
            GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.matrixStack.getMvpMatrix(), 0);
            this.matrixStack.pop();
            modifiedVertex.position(0);
            texCoords.position(0);
            // If getHeight2() is 0 or less, the width divisor stands in for the height.
            float heightDiv = getHeight2() > 0.0F ? getHeight2() : widthDiv;
            GLES20.glUniform1f(this.texelWidthOffsetLocation, 0.0F);
            GLES20.glUniform1f(this.texelHeightOffsetLocation, offset / heightDiv);
            GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
            GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, 5126,
                    false, 8, modifiedVertex);
            GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, 5126,
                    false, 8, texCoords);
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glBindTexture(3553, 0);
        }
    }

    /**
     * Transforms run in list order for every segment active at currentTime. Types: 1 moves in X, 2
     * moves in Y scaled by the inverse aspect ratio, 5 rotates about Z, and 8 sets a uniform
     * scale. A later type-8 segment overrides an earlier one.
     */
    private void applySegmentTransforms(List<Segment> list, float currentTime, int target) {
        // With a null or empty list, no transform is applied, not even the aspect correction.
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
            // Y is corrected by the ratio between the output aspect and the timeline's target
            // aspect. The scale is skipped when every factor is 1.
            float ratioScale = AspectRatioUtils.aspectRatioValue(this.outputHeight) / AspectRatioUtils.aspectRatioValue(target);
            if (centerX != 1.0D || scaleX != 1.0D || ratioScale != 1.0D) {
                this.matrixStack.scale(scaleX, centerX * ratioScale, 1.0F);
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        // Exactly one parameter, the current time, is required.
        if (items.size() <= 0
                || params.length != 1
                || this.segments2 == null
                || this.segments2.size() <= 0) {
            return;
        }
        float time = params[0];
        GLES20.glEnable(3042);
        for (SegmentTimeline timeline : this.segments2) {
            if (timeline.containsValue(time)) {
                int idx = timeline.kind;
                int texId;
                // timeline.kind selects the item. If it is out of range, item 0 is used.
                if (items.size() > idx) {
                    texId = items.get(idx).source.getTextureId();
                } else {
                    texId = items.get(0).source.getTextureId();
                }
                drawSegment(texId, time, timeline);
            }
        }
        // Blending stays on for the whole loop, so overlapping timelines in the same frame blend
        // in list order.
        GLES20.glDisable(3042);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.texelWidthOffsetLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        this.texelHeightOffsetLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        this.matrixStack.setFrustum(-0.25F, 0.25F, -0.25F, 0.25F, 1.0F, 9.0F);
        this.matrixStack.setLookAt(0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        if (this.segments2 != null && this.segments2.size() > 0) {
            for (SegmentTimeline timeline : this.segments2) {
                // Each timeline gets its texture coordinates here from outputWidth, so outputWidth
                // must be set before init, and drawSegment relies on this buffer existing.
                PointF offsetPt = timeline.pointFor(this.outputWidth);
                timeline.setBuffer(toFloatBuffer(getOffsetTexCoords(offsetPt.x, offsetPt.y)));
            }
        }
    }
}
