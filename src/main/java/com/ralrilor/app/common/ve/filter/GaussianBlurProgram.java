/*
 * Animates a two-pass blur of the first input texture over a time value. The constructor splits
 * time into three eased keyframes. Each onDraw looks up one keyframe and derives a blur strength,
 * a scale and a Z rotation from it, then draws the texture twice with that same transform: first
 * with a horizontal texel step, then with a vertical one. onInitProgram must run first, since it
 * sets the camera the inherited matrixStack projects with.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.util.List;

public class GaussianBlurProgram extends TwoPassBlurFilter {
    /**
     * Holds the three keyframes from the constructor; their ids 0, 1 and 2 are what blurOffset,
     * rotationAt and scaleAt branch on.
     */
    private KeyframeMap keyframes = new KeyframeMap();
    
    public GaussianBlurProgram(Easing easing, Easing easing2, Easing easing3) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        
        // The ranges 0–0.2, 0.2–0.8 and 0.8–1.0 meet end to end, and each has its own easing.
        keyframes.addKeyframe(0, 0, 0.2f, easing);
        keyframes.addKeyframe(1, 0.2f, 0.8f, easing2);
        keyframes.addKeyframe(2, 0.8f, 1.0f, easing3);
        
    }
    
    private Keyframe findKeyframe(float time) {
        return keyframes.findKeyframe(time);
    }
    
    /**
     * Keyframe 0 blends the blur from 6 down to 3 and keyframe 1 from 3 down to 0. Any other id,
     * including the last keyframe, gives no blur.
     */
    private float blurOffset(Keyframe keyData, float time) {
        int id = keyData.id;
        float t = keyData.getValue(time);
        
        if (id == 0) {
            return LayoutMath.lerp(6, 3, t);
        } else if (id == 1) {
            return LayoutMath.lerp(3, 0, t);
        }
        
        return 0f;
    }
    
    /**
     * Keyframe 0 runs from -13 to -10 and keyframe 1 from -10 to 0. Every other id swings from 0
     * back to -9.
     */
    private float rotationAt(Keyframe keyData, float time) {
        int id = keyData.id;
        float t = keyData.getValue(time);
        
        if (id == 0) {
            return LayoutMath.lerp(-13, -10, t);
        } else if (id == 1) {
            return LayoutMath.lerp(-10, 0, t);
        }
        
        return LayoutMath.lerp(0, -9, t);
    }
    
    /**
     * The scale eases from 1.2 to 1.15, then grows to 1.6, and in the last keyframe shrinks back
     * to 1.15, the value the first keyframe ends on.
     */
    private float scaleAt(Keyframe keyData, float time) {
        int id = keyData.id;
        float t = keyData.getValue(time);
        
        if (id == 0) {
            return LayoutMath.lerp(1.2f, 1.15f, t);
        } else if (id == 1) {
            return LayoutMath.lerp(1.15f, 1.6f, t);
        }
        
        return LayoutMath.lerp(1.6f, 1.15f, t);
    }
    
    @Override
    public void onDraw(List<SegmentItem> textures, float ... offsets) {
        
        // Needs at least one texture and exactly one offset, the time; otherwise nothing is drawn.
        if (textures.size() <= 0 || offsets.length != 1) {
            return;
        }
        
        int sourceTex = textures.get(0).source.getTextureId();
        float time = offsets[0];
        
        Keyframe keyData = findKeyframe(time);
        float blurValue = blurOffset(keyData, time);
        float sca = scaleAt(keyData, time);
        float rot = rotationAt(keyData, time);
        
        GLES20.glEnable(GLES20.GL_BLEND);
        
        // 第一遍: 绘制横向模糊
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTex);
        GLES20.glUniform1i(imageTextureLocation, 0);
        
        vertexBuffer.position(0);
        textureBuffer.position(0);
        
        // push and pop keep the scale and rotation from piling up in matrixStack across passes and
        // frames; only the uploaded matrix carries them.
        matrixStack.push();
        matrixStack.scale(sca, sca, 0);
        matrixStack.rotate(rot, 0, 0, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        
        // The texel step is the blur divided by the width. For example, a blur of 6 on a 1080-wide
        // target samples 6/1080 ≈ 0.0056 apart. The screen width is used when no positive bounds
        // width is set.
        float a = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
        
        GLES20.glUniform1f(texelWidthLocation, blurValue / a);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        
        // 第二遍: 绘制纵向模糊
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The second pass samples the original source again, not the result of the first pass, and
        // is drawn onto the same target with blending on.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTex);
        GLES20.glUniform1i(imageTextureLocation, 0);
        
        vertexBuffer.position(0);
        textureBuffer.position(0);
        
        matrixStack.push();
        matrixStack.scale(sca, sca, 0);
        matrixStack.rotate(rot, 0, 0, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        
        // The height falls back to the width value a, so an unsized target uses one divisor for
        // both passes.
        float b = getBoundsHeight() > 0 ? getBoundsHeight() : a;
        GLES20.glUniform1f(texelHeightLocation, blurValue / b);
        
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
    
    
    @Override
    public void onInitProgram(int width) {
        super.onInitProgram(width);
        
        // The near plane is at 1 with a half-extent of 0.25, and the eye is 2 units away. So the
        // plane z = 0 is seen from -0.5 to 0.5 in x and y.
        matrixStack.setFrustum( -0.25f, 0.25f, -0.25f, 0.25f,1, 9);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
        
        
    }
    
}
