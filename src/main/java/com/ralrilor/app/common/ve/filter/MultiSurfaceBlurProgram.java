/*
 * Draws several timelines onto one frame with blending on. Each timeline samples one input texture
 * through its own texture-coordinate buffer and keyframed transform, with an optional two-pass
 * blur. initProgram must run first: it builds each timeline's coordinate buffer and sets the
 * camera for matrixStack. onDraw walks timelines in order and hands each active one to
 * drawSegment. drawSegment rebuilds the transform with applyKeyframes for every pass it draws,
 * inside a push and pop, so nothing carries over between timelines.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Draws every timeline in timelines whose range holds the current progress, each as a blurred quad
 * with its own keyframed rotation and scale, in list order.
 */
public class MultiSurfaceBlurProgram extends BaseGlFilter{
    /**
     * This field is static, so every instance shares it, and each constructor replaces it with a
     * buffer of the quad from getQuadVertices.
     */
    private static FloatBuffer vertexBuffer;
    private final float[] vertices = getQuadVertices();
    
    private int texelWidthOffsetLocation;
    private int texelHeightOffsetLocation;
    protected MatrixStack matrixStack = new MatrixStack();
    private List<SegmentTimeline> timelines;
    
    
    public MultiSurfaceBlurProgram(List<SegmentTimeline> timelines) {
            super("simpleMatrix2.vsh", "multisurwithblurbg.fsh");
            vertexBuffer = toFloatBuffer(vertices);
            this.timelines = timelines;
        
    }
    /**
     * Clears both offsets so the vertical step left by the previous timeline's second pass does
     * not leak into this timeline's horizontal pass.
     */
    private void resetUniforms() {
        GLES20.glUniform1f(texelWidthOffsetLocation, 0.0f);
        GLES20.glUniform1f(texelHeightOffsetLocation, 0.0f);
    }
    
    /**
     * segmentIndex is the timeline's position in timelines and becomes the pivot type in
     * applyKeyframes. The buffer from getBuffer must already have been set by initProgram.
     */
    private void drawSegment(float time, int sourceTex, int segmentIndex, SegmentTimeline segment) {
        FloatBuffer texBuffer = segment.getBuffer();
        float blurValue = segment.getSegmentValue(time);
        List<Segment> segments = segment.segments;
        
        
        // 第一遍: 绘制横向模糊
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTex);
        GLES20.glUniform1i(imageTextureLocation, 0);
        
        vertexBuffer.position(0);
        texBuffer.position(0);
        
        resetUniforms();
        matrixStack.push();
        // The keyframes are applied between push and pop, so the rotations and scale apply only to
        // this timeline and this pass.
        applyKeyframes(segments, time, segmentIndex, segment.target);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        // ScreenUtils.getScreenWidth() is used whenever getBoundsWidth() is not positive.
        float a = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
        // A blur of zero or less leaves the horizontal step at zero, so the pass draws the texture
        // unblurred. A blur of 3 on a 1080-wide target gives a step of 3/1080 ≈ 0.0028.
        if(blurValue>0) {
            GLES20.glUniform1f(texelWidthOffsetLocation, blurValue / a);
        }else {
            GLES20.glUniform1f(texelWidthOffsetLocation, 0.0f);
        }
        
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        
        // 第二遍: 绘制纵向模糊
        if(blurValue>0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTex);
            GLES20.glUniform1i(imageTextureLocation, 0);
            
            vertexBuffer.position(0);
            texBuffer.position(0);
            
            matrixStack.push();
            // The transform is rebuilt here because the pop after the first pass discarded it.
            applyKeyframes(segments, time, segmentIndex, segment.target);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
            
            // Height falls back to the width value a, not to ScreenUtils.getScreenWidth().
            float b = getBoundsHeight() > 0 ? getBoundsHeight() : a;
            
            GLES20.glUniform1f(texelWidthOffsetLocation, 0f);
            GLES20.glUniform1f(texelHeightOffsetLocation, blurValue / b);
            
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
     * type is the segment's index in timelines and picks the pivot: 3 rotates about +0.2, 1 about
     * -0.2 and 2 about the origin; other indexes get no rotation. Rotations from several active
     * segments add up, while a later scale segment overrides an earlier one.
     */
    private void applyKeyframes(List<Segment> allSegs, float time, int type, int target) {
        // A null or empty keyframe list leaves the matrix untouched, and that includes the aspect
        // correction below.
        if (allSegs == null || allSegs.size() <= 0) {
            return;
        }
        
        // s and s2 both start at 1 and are only ever set together, so the keyframed scale is
        // uniform until ratio is applied to y.
        float s = 1f;
        float s2 = 1f;
        
        for (Segment seg : allSegs) {
            if (seg.contains(time)) {
                int motion = seg.getType();
                float a = seg.evaluate(time);
                
                switch (motion) {
                    case 3: // rotation around the X axis
                        if (type == 3) {
                            matrixStack.translate(0, 0.2f, 0);
                            matrixStack.rotate(a, 1, 0, 0);
                            matrixStack.translate(0, -0.2f, 0);
                        } else if (type == 1) {
                            matrixStack.translate(0, -0.2f, 0);
                            matrixStack.rotate(a, 1, 0, 0);
                            matrixStack.translate(0, 0.2f, 0);
                        } else if (type == 2) {
                            matrixStack.rotate(a, 1, 0, 0);
                        }
                        break;
                    case 4: // rotation around the Y axis
                        if (type == 3) {
                            matrixStack.translate(0.2f, 0, 0);
                            matrixStack.rotate(a, 0, 1, 0);
                            matrixStack.translate(-0.2f, 0, 0);
                        } else if (type == 1) {
                            matrixStack.translate(-0.2f, 0, 0);
                            matrixStack.rotate(a, 0, 1, 0);
                            matrixStack.translate(0.2f, 0, 0);
                        } else if (type == 2) {
                            matrixStack.rotate(a, 0, 1, 0);
                        }
                        break;
                    case 8: // uniform scale
                        s = a;
                        s2 = s;
                        break;
                    default:
                        break;
                }
                
            }
        }
        // ratio divides the aspect value of outputHeight by that of the timeline's target. For
        // example, s = 1.2 with ratio = 0.5 gives scale(1.2, 0.6, 1).
        float ratio = AspectRatioUtils.aspectRatioValue(outputHeight) / AspectRatioUtils.aspectRatioValue(target);
        
        // The scale call is skipped only when every factor is exactly 1, where it would change
        // nothing.
        if (!(s == 1.0 && s2 == 1.0 && ratio == 1.0)) {
            matrixStack.scale(s, s2 * ratio, 1);
        }
        
    }
    
    @Override
    public void onDraw(List<SegmentItem> textures, float ... offsets) {
        
        // Drawing needs at least three textures, exactly one progress offset and at least two
        // timelines; otherwise nothing is drawn.
        if (textures.size() < 3 || offsets.length != 1 ) {
            return;
        }
        if (timelines == null || timelines.size() < 2 ) {
            return;
        }
        
        float progress = offsets[0];
        
        GLES20.glEnable(GLES20.GL_BLEND);
        
        for (int i = 0; i < timelines.size(); i++) {
            SegmentTimeline segment = timelines.get(i);
            // Only timelines whose range holds progress are drawn, and each later one is blended
            // over those before it.
            if (segment.containsValue(progress)) {
                int kind = segment.kind;
                // kind chooses the texture. A kind at or past the end of textures falls back to
                // texture 0, so with three textures kind 4 samples texture 0.
                int texIndex = textures.size() > kind ? kind : 0;
                
                int sourceTex = textures.get(texIndex).source.getTextureId();
                
                // The list index i, not kind, is passed on, so the pivot chosen in applyKeyframes
                // follows the timeline's position.
                drawSegment(progress, sourceTex, i, segment);
                
            }
        }
        
        
        GLES20.glDisable(GLES20.GL_BLEND);
        
        
    }
    @Override
    protected void initProgram() {
        super.initProgram();
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
        
        // The eye is at z 2, with the near plane at 1 and a half-extent of 0.25, so the plane z =
        // 0 is seen from -0.5 to 0.5 in x and y.
        matrixStack.setFrustum( -0.25f, 0.25f, -0.25f, 0.25f,1, 9);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
        
        // Each timeline's coordinate buffer is built once here, from its point at the current
        // output width, and stored on the timeline for drawSegment to read.
        if(timelines!=null && timelines.size()>0) {
            for (SegmentTimeline segment : timelines) {
                PointF p = segment.pointFor(outputWidth);
                FloatBuffer texCoords = toFloatBuffer(getOffsetTexCoords(p.x, p.y));
                segment.setBuffer(texCoords);
            }
        }
        
    }
   
}
