/*
 * Renders a transition frame from the normalized time in params[0]. The first item's texture is
 * blurred, an optional second item's texture is drawn behind it, and then the first texture is
 * drawn sharp on top with a vertical offset and a tilt around the (-1, 1, 0) axis. Four keyframes
 * with ids 0–3 split the time into 0–1/6, 1/6–1/2, 1/2–2/3 and 2/3–1, each with its own easing.
 * onDraw stores rotationZ, translationY and rotationX in fields first, and the pass-matrix hooks
 * and setParams read those fields, so they rely on onDraw having set this frame's values.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

/**
 * 模糊：斜着飞，旋转，带黑屏
 */
public class BlackBorderBlurFilter4 extends TexturePassFilter {

    /**
     * The compute methods switch on keyframe ids, so adding or renumbering a keyframe needs
     * matching branches there.
     */
    private KeyframeMap keyframes = new KeyframeMap();
    private float rotationZ;
    private float translationY;
    private float rotationX;

    public BlackBorderBlurFilter4(Easing layer0Interpolator, Easing layer1Interpolator, Easing layer2Interpolator, Easing layer3Interpolator) {
        super("simpleMatrix2.vsh", "blackborderwithblur.fsh");

        keyframes.addKeyframe(0, 0, 1/6f, layer0Interpolator);
        keyframes.addKeyframe(1, 1/6f, 1/2f, layer1Interpolator);
        keyframes.addKeyframe(2, 1/2f, 2/3f, layer2Interpolator);
        keyframes.addKeyframe(3, 2/3f, 1f, layer3Interpolator);
    }

    private Keyframe keyframeAt(float normalizedTime) {
        return keyframes.findKeyframe(normalizedTime);
    }

    /**
     * Returns 0 for ids 0–2, so the in-plane spin happens only in the last keyframe (2/3–1), where
     * the keyframe value is scaled by -45 degrees; for example, a value of 0.5 gives -22.5.
     */
    private float computeRotationZ(Keyframe kf, float normalized) {
        int idx = kf.id;
        float local = kf.getValue(normalized);
        if (idx < 3) return 0;
        return local * -45;
    }

    /**
     * Uses the same gate as computeRotationZ: only keyframe 3 tilts, reaching 80 degrees when the
     * keyframe value is 1.
     */
    private float computeRotationX(Keyframe kf, float normalized) {

        int idx = kf.id;
        float local = kf.getValue(normalized);
        if (idx < 3) return 0;
        return (local * 80);
    }

    /**
     * Each case's lerp endpoints start where the previous case ended (0.7→0.8, 0.8→-0.4, -0.4→0,
     * 0→0.16), so the offset stays continuous across keyframe boundaries when the keyframe value
     * runs from 0 to 1. An id outside 0–3 leaves the offset at 0.
     */
    private float computeTranslationY(Keyframe kf, float normalized) {
        float offset = 0;
        int idx = kf.id;
        float local = kf.getValue(normalized);

        switch (idx) {
            case 0:
                offset = LayoutMath.lerp(0.7f, 0.8f, local);
                break;
            case 1:
                offset = LayoutMath.lerp(0.8f, -0.4f, local);
                break;
            case 2:
                offset = LayoutMath.lerp(-0.4f, 0f, local);
                break;
            case 3:
                offset = LayoutMath.lerp(0f, 0.16f, local);
                break;
        }

        return offset;
    }

    /**
     * The push and pop wrap the translate and rotate, so only the uploaded matrix carries them and
     * the stack's base transform is left unchanged for later draws.
     */
    private void applyMatrix() {
        matrixStack.push();
        matrixStack.translate(0,translationY,0);
        matrixStack.rotate(rotationX, -1f, 1f, 0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        // Needs at least one item for the front texture and one param for the time; otherwise
        // nothing is drawn.
        if (items.size() <= 0 || params.length < 1) return;
        int frontTextureId = items.get(0).source.getTextureId();
        float normalized = params[0];
        Keyframe kf = keyframeAt(normalized);
        // These fields are set before blur runs so that any pass hook called during blur reads
        // this frame's rotationZ.
        rotationZ = computeRotationZ(kf, normalized);
        translationY = computeTranslationY(kf, normalized);
        rotationX = computeRotationX(kf, normalized);

        blur(1.4f,frontTextureId);

        GLES20.glEnable(GLES20.GL_BLEND);

        // The second item is optional; without it only the blurred and sharp front layers are
        // drawn.
        if(items.size() > 1){
            int backTextureId = items.get(1).source.getTextureId();
            drawTexture(2.5f, backTextureId);
        }

        // The eye is placed at z 2.5 each frame before the sharp layer, between the near plane 1
        // and far plane 9 set in onInitProgram.
        matrixStack.setLookAt(0, 0, 2.5f,
                0, 0, 0,
                0, 1, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frontTextureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        vertexBuffer.position(0);
        textureBuffer.position(0);
        applyMatrix();
        // The sharp layer gets zero texel sizes.
        GLES20.glUniform1f(texelWidthLocation, 0f);
        GLES20.glUniform1f(texelHeightLocation, 0f);
        // needScale is 1 only for this top layer; the pass hooks and setParams set it back to 0.
        GLES20.glUniform1i(needScaleLocation, 1);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // A stride of 8 bytes means two floats per vertex, matching the four-vertex triangle strip
        // drawn next.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    /**
     * Rotates by rotationZ around the view axis, so in keyframes 0–2 this pass is drawn unrotated.
     */
    @Override
    public void applyPassOneMatrix() {

        matrixStack.push();
        matrixStack.rotate(rotationZ, 0, 0, 1);

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void applyPassTwoMatrix() {
        matrixStack.push();
        matrixStack.rotate(rotationZ, 0, 0, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    /**
     * Ignores its params and uploads the matrix built from the current translationY and rotationX
     * fields.
     */
    @Override
    public void setParams(float... params) {
        applyMatrix();
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // Only the frustum is set here; the look-at is set on each frame in onDraw.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f,1,9);
    }

}
