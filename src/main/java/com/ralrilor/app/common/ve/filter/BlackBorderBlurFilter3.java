package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.Buffer;
import java.util.List;

/**
 * Blurs the main texture, optionally draws a second texture, then redraws the main texture with
 * perspective offset, scale and tilt. Progress is split at 0.5 into keyframe segment 0 and segment
 * 1.
 */
public class BlackBorderBlurFilter3 extends TexturePassFilter {
    private KeyframeMap keyframes = new KeyframeMap();
    private float rotation;
    private float offsetY;
    private float tilt;
    private float scale;
    private Keyframe currentKeyframe;

    public BlackBorderBlurFilter3(Easing easing, Easing easing2) {
        super("simpleMatrix2.vsh", "blackborderwithblur.fsh");
        // Segment 0 covers progress 0 to 0.5 and segment 1 covers 0.5 to 1. The compute methods
        // branch on these ids.
        keyframes.addKeyframe(0, 0, 0.5f, easing);
        keyframes.addKeyframe(1, 0.5f, 1, easing2);
    }

    private Keyframe segmentAt(float progress) {
        return keyframes.findKeyframe(progress);
    }

    /// Computes scale for the given segment with easing applied; the segment id selects the branch
    private float computeScale(Keyframe segment, float progress) {
        int id = segment.id;
        float eased = segment.getValue(progress);
        if (id == 0) {
            // For eased values 0 to 1, scale falls from 1.3 to 1.0 in segment 0 and rises from 1.0
            // to 1.3 in segment 1, so both meet at 1.0.
            return 1.3f - 0.3f * eased;
        }
        return 1.0f + 0.3f * eased;
    }

    /// Computes offsetY for the given segment with lerp; only the first segment moves
    private float computeOffsetY(Keyframe segment, float progress) {
        int id = segment.id;
        float eased = segment.getValue(progress);
        if (id == 0) {
            return LayoutMath.lerp(0.16f, 0.0f, eased);
        }
        return 0.0f;
    }

    /// Computes tilt for the given segment with easing applied
    private float computeTilt(Keyframe segment, float progress) {
        int id = segment.id;
        float eased = segment.getValue(progress);
        if (id == 0) {
            // Tilt runs from -80 to 0 in segment 0 and from 0 to 80 in segment 1, passing through
            // 0 at the split.
            return -80.0f * (1.0f - eased);
        }
        return 80.0f * eased;
    }

    /// Computes rotation using global progress with lerp
    private float computeRotation(Keyframe segment, float progress) {
        // Uses raw progress, not the segment's eased value, so rotation is continuous across both
        // segments.
        return LayoutMath.lerp(45.0f, -90.0f, progress);
    }

    /// Applies vertical offset, uniform scale and tilt to the model matrix
    private void applyTransform() {
        matrixStack.push();
        matrixStack.translate(0.0f, offsetY, 0.0f);
        matrixStack.scale(scale, scale, 1.0f);
        // currentKeyframe is only assigned in onDraw, so this must not run before the first onDraw.
        // Segment 0 tilts about the diagonal axis (-1, 1, 0); segment 1 tilts about Y.
        if (currentKeyframe.id == 0) {
            matrixStack.rotate(tilt, -1.0f, 1.0f, 0.0f);
        } else {
            matrixStack.rotate(tilt, 0.0f, 1.0f, 0.0f);
        }
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
    }

    @Override
    public void onDraw(List<SegmentItem> list, float... params) {
        if (list.size() <= 0 || params.length < 1) {
            return;
        }
        int mainTexture = list.get(0).source.getTextureId();
        float progress = params[0];

        Keyframe segment = segmentAt(progress);
        // Kept in a field because applyTransform, also reached from setParams, reads it.
        currentKeyframe = segment;
        rotation = computeRotation(segment, progress);
        offsetY = computeOffsetY(segment, progress);
        tilt = computeTilt(segment, progress);
        scale = computeScale(segment, progress);

        // All four transform fields are set above, before any drawing, so every matrix in this
        // frame uses the same values.
        blur(1.4f, mainTexture);
        GLES20.glEnable(GLES20.GL_BLEND);
        if (list.size() > 1) {
            drawTexture(2.5f, list.get(1).source.getTextureId());
        }

        // Camera at z = 2.5 looking at the origin, inside the frustum's near 1 and far 9 range.
        matrixStack.setLookAt(0.0f, 0.0f, 2.5f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        
        // Bind the main texture for the final draw
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTexture);
        GLES20.glUniform1i(imageTextureLocation, 0);
        
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);
        
        // Apply transformations for the final draw
        applyTransform();
        
        // No blur offsets for the final draw
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        // Only the final draw sets needScale to 1; the pass-matrix methods and setParams reset it
        // to 0.
        GLES20.glUniform1i(needScaleLocation, 1);
        
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        
        // Clean up final draw
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    // Pass one: rotate around the Z axis
    @Override
    public void applyPassOneMatrix() {
        matrixStack.push();
        matrixStack.rotate(rotation, 0.0f, 0.0f, 1.0f);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        // Disable scaling during blur passes
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    // Pass two: same transform as pass one
    @Override
    public void applyPassTwoMatrix() {
        matrixStack.push();
        matrixStack.rotate(rotation, 0.0f, 0.0f, 1.0f);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        // Disable scaling during blur passes
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void setParams(float... params) {
        applyTransform();
        // Disable scaling during blur passes
        GLES20.glUniform1i(needScaleLocation, 0);
    }
    
    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // The frustum is ±0.25 wide at near plane 1 and reaches far plane 9.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
    }
}
