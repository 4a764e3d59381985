/*
 * Draws the first input twice as a quad that swings about a distant pivot, once with horizontal
 * and once with vertical sample offsets for the gaussian blur shader. Progress in params[0] splits
 * into two halves: the swing angle eases from blurRadius down to zero in the first half and from
 * zero down to -blurRadius in the second. The blur offset follows the size of the angle, so the
 * frame is drawn with no offset at the midpoint. The reverse flag only moves the pivot above or
 * below. onInitProgram must run first to look up the texel uniforms and set the projection and
 * view of transform2.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class GaussianBlurFilter8 extends  BaseGlFilter {
    private final float[] vertices = getQuadVertices();
    /**
     * These are static, so all instances share both buffers, and each constructor overwrites them
     * with its own arrays.
     */
    private static FloatBuffer positionBuffer;
    
    /**
     * The coordinates run from 0 to 3, so with the mirrored-repeat wrap that onDraw sets, the
     * image repeats mirrored three times along each axis of the quad.
     */
    private final float[] texCoords = {
            3.0f, 0.0f,
            0.0f, 0.0f,
            3.0f, 3.0f,
            0.0f, 3.0f
    };
    
    private static FloatBuffer texCoordBuffer;
    
    private int texelWidthLocation;
    private int texelHeightLocation;
    /**
     * blurRadius is the largest swing angle and blurStrength is the largest sample offset.
     * computeSampleOffset divides by blurRadius, so blurRadius must stay non-zero.
     */
    private float blurRadius = 8.0f;
    private float blurStrength = 3.0f;
    protected MatrixStack transform2 = new MatrixStack();
    
    private boolean reverse;
    private Easing firstCurve;
    private Easing secondCurve;
    
    public GaussianBlurFilter8(boolean reverse, Easing firstCurve, Easing secondCurve) {
        super("simpleMatrix.vsh", "gaussianblur.fsh");

        this.reverse = reverse;
        this.firstCurve = firstCurve;
        this.secondCurve = secondCurve;
        positionBuffer = toFloatBuffer(vertices);
        texCoordBuffer = toFloatBuffer(texCoords);
    }

    // Helper: select pivot for the clip based on phase (and reverse flag)
    private PointF pivotFor(float relativeTime) {
        if (reverse) {
            if (relativeTime <= 0.5f) {
                return new PointF(0.5f, 5.0f);
            } else {
                return new PointF(0.5f, -5.0f);
            }
        } else {
            if (relativeTime <= 0.5f) {
                return new PointF(0.5f, -5.0f);
            } else {
                return new PointF(0.5f, 5.0f);
            }
        }
    }

    // Helper: compute rotation angle based on phase and easing
    private float computeRadius(float relativeTime) {
        if (reverse) {
            if (relativeTime <= 0.5f) {
                float t = (float) relativeTime * 2;
                if(firstCurve != null){
                    return blurRadius - firstCurve.getInterpolation(t) * blurRadius;
                }else{
                    return blurRadius - t * blurRadius;
                }
            } else {
                float t = (relativeTime - 0.5f) * 2;
                if(secondCurve != null){
                    return -blurRadius * secondCurve.getInterpolation(t) ;
                }else{
                    return -blurRadius * t;
                }
            }
        } else {
            if (relativeTime <= 0.5f) {
                float t = (float) relativeTime * 2;
                if(firstCurve != null){
                    return blurRadius - firstCurve.getInterpolation(t) * blurRadius;
                }else{
                    return blurRadius - t * blurRadius;
                }
            } else {
                float t = (relativeTime - 0.5f) * 2;
                if(secondCurve != null){
                    return -blurRadius * secondCurve.getInterpolation(t) ;
                }else{
                    return -blurRadius * t ;
                }
            }
        }
    }

    // Helper: compute sample offset used in shader based on radius and strength
    private float computeSampleOffset(float relativeTime) {
        // Example: a radius of -4 gives |-4 * 3 / 8| = 1.5. At progress 0.5 the radius is 0, so
        // both passes sample with a zero offset.
        return Math.abs(computeRadius(relativeTime) * blurStrength / blurRadius);
    }
    
    @Override
    public void onDraw(List<SegmentItem> list, float... params) {
        // Any other number of params draws nothing. The list must hold at least one item.
        if (params.length == 1) {
            float segmentProgress = params[0];
            
            // Horizontal Blur Pass
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, list.get(0).source.getTextureId());
            // Mirrored repeat is needed because texCoords go past 1.0.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glUniform1i(imageTextureLocation, 0);
            
            Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
            
            float sampleOffset = computeSampleOffset(segmentProgress);
            // Falls back to ScreenUtils.getScreenWidth() when no width is set
            float width = getBoundsWidth() > 0.0f ? getBoundsWidth() : ScreenUtils.getScreenWidth();
            GLES20.glUniform1f(texelWidthLocation, sampleOffset / width);
            GLES20.glUniform1f(texelHeightLocation, 0.0f);
            
            float radius = computeRadius(segmentProgress);
            PointF pivot = pivotFor(segmentProgress);
            // Translating to the pivot, rotating and translating back turns the quad about the
            // pivot instead of the origin. The push and pop undo these steps before the next pass.
            transform2.push();
            transform2.translate(pivot.x, pivot.y, 0);
            transform2.rotate(radius, 0.0f, 0.0f, 1.0f);
            transform2.translate(-pivot.x, -pivot.y, 0);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transform2.getMvpMatrix(), 0);
            transform2.pop();
            
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            
            // Vertical Blur Pass
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, list.get(0).source.getTextureId());
            GLES20.glUniform1i(imageTextureLocation, 0);
            
            Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
            ((Buffer) positionBuffer).position(0);
            ((Buffer) texCoordBuffer).position(0);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
            
            GLES20.glUniform1f(texelWidthLocation, 0.0f);
            // Only the vertical offset is set in this pass. It reuses sampleOffset, radius and
            // pivot from the horizontal pass, so both draws share one transform.
            GLES20.glUniform1f(texelHeightLocation, sampleOffset / (getBoundsHeight() > 0.0f ? getBoundsHeight() : width));
            
            transform2.push();
            transform2.translate(pivot.x, pivot.y, 0);
            transform2.rotate(radius, 0.0f, 0.0f, 1.0f);
            transform2.translate(-pivot.x, -pivot.y, 0);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transform2.getMvpMatrix(), 0);
            transform2.pop();
            
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }
    
    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);

        // These names must match the uniforms in gaussianblur.fsh, because onDraw writes both
        // offsets in every pass.
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        transform2.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        transform2.setLookAt(0, 0.0f, 1.35f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }
}
