/*
 * Renders a blur transition from params[0]. Each frame blurs the first item's texture, and after
 * the first 2/11 of the time it also draws the texture sharp on top, scaled, turned and bobbed
 * vertically. Four keyframes over elevenths of the time (0–2, 2–4, 4–7, 7–11) set the values; the
 * first has no easing and shows only the blur. The camera and frustum are set once in
 * onInitProgram.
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
 * 模糊：模糊，缩放，转圈
 */
public class GaussianBlurFilter9 extends TwoPassBlurFilter {

    private KeyframeMap keyframes = new KeyframeMap();

    public GaussianBlurFilter9(Easing layer1Interpolator, Easing layer2Interpolator, Easing layer3Interpolator) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");

        // Keyframe 0 gets a null easing; in onDraw its id only causes the sharp layer to be
        // skipped.
        keyframes.addKeyframe(0, 0 / 11f, 2 / 11f, null);
        keyframes.addKeyframe(1, 2 / 11f, 4 / 11f, layer1Interpolator);
        keyframes.addKeyframe(2, 4 / 11f, 7 / 11f, layer2Interpolator);
        keyframes.addKeyframe(3, 7 / 11f, 1f, layer3Interpolator);
    }

    private Keyframe findSegment(float normalized) {
        return keyframes.findKeyframe(normalized);
    }

    /**
     * Turns -20→-10 degrees in keyframe 1 and -10→3 in keyframe 2; keyframes 0 and 3 return 0.
     */
    private float computeRotation(Keyframe segment, float normalized) {
        int i = segment.id;
        float local = segment.getValue(normalized);
        if (i == 1) {
            return LayoutMath.lerp(-20, -10, local);
        } else if (i == 2) {
            return LayoutMath.lerp(-10, 3, local);
        } else {
            return 0;
        }
    }

    /**
     * The scale endpoints chain 1.05→1.15→1.3→1.05 across keyframes 1–3, zooming in and then
     * settling back; keyframe 0 returns 1.
     */
    private float computeScale(Keyframe segment, float normalized) {
        int i = segment.id;
        float local = segment.getValue(normalized);
        if (i == 0) {
            return 1;
        } else if (i == 1) {
            return LayoutMath.lerp(1.05f, 1.15f, local);

        } else if (i == 2) {
            return LayoutMath.lerp(1.15f, 1.3f, local);
        } else {
            return LayoutMath.lerp(1.3f, 1.05f, local);
        }
    }

    /**
     * Only keyframe 1 moves vertically, along one full sine period of amplitude 0.4. A value of
     * 0.25 gives 0.4, 0.75 gives -0.4, and 0 or 1 give 0, so the layer leaves the center and
     * returns to it.
     */
    private float computeOffsetY(Keyframe segment, float normalized) {
        float offset = 0;

        int i = segment.id;
        float local = segment.getValue(normalized);
        switch (i) {
            case 0:
                break;
            case 1:
                offset = (float) (0.4f * Math.sin(2 * Math.PI * local));
                break;
            default:
                break;
        }
        return offset;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        if (items.size() <= 0 || params.length < 1) return;
        int frontTextureId = items.get(0).source.getTextureId();
        float normalized = params[0];
        Keyframe segment = findSegment(normalized);
        // The blur is drawn in every keyframe, including 0, before the early return below.
        blurWithRadius(2.0f,frontTextureId,10f);

        // In keyframe 0 only the blurred layer is shown.
        if (segment.id <= 0) return;

        GLES20.glEnable(GLES20.GL_BLEND);

        float offsetY = computeOffsetY(segment, normalized);
        float rotation = computeRotation(segment, normalized);
        float scale = computeScale(segment, normalized);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frontTextureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        vertexBuffer.position(0);
        textureBuffer.position(0);
        // Translate, scale and rotate are applied on a pushed copy, so the base look-at is kept
        // for the next frame.
        matrixStack.push();
        matrixStack.translate(0, offsetY, 0);
        matrixStack.scale(scale, scale, 1);
        matrixStack.rotate(rotation, 0, 0, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // The sharp layer gets zero texel sizes.
        GLES20.glUniform1f(texelWidthLocation, 0f);
        GLES20.glUniform1f(texelHeightLocation, 0f);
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
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // Sets a ±0.25 frustum with near 1 and far 9, with the eye at z 2 looking at the origin.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 9);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
