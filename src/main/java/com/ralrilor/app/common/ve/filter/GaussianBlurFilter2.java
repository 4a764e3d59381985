/*
 * Draws a blurred, rotating and scaling video frame whose motion follows two keyframes over
 * progress: 0 to 0.6 with the first easing and 0.6 to 1 with the second. onDraw first calls blur
 * on the first segment's texture. It then picks the keyframe for the current progress, builds that
 * keyframe's rotation and scale, and draws the texture on a quad through the perspective set in
 * onInitProgram.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.Buffer;
import java.util.List;

public class GaussianBlurFilter2 extends TwoPassBlurFilter {
    private KeyframeMap keyframes = new KeyframeMap();

    public GaussianBlurFilter2(Easing firstCurve, Easing secondCurve) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");

        keyframes.addKeyframe(0, 0.f, 0.6f, firstCurve);
        keyframes.addKeyframe(1, 0.6f, 1.0f, secondCurve);
    }


    private Keyframe segmentAt(float progress) {
        return keyframes.findKeyframe(progress);
    }


    /**
     * Keyframe 0 interpolates the rotation between 135 and 0 by its eased value; keyframe 1
     * multiplies the eased value by 80, so 0.5 gives 40.
     */
    private float computeRotation(Keyframe k, float progress) {
        float rotation = 0.0f;
        int i = k.id;
        float fr = k.getValue(progress);
        if (i == 0) {
            rotation = LayoutMath.lerp(135, 0.f, fr);
        } else {
            rotation = fr * 80;
        }
        return rotation;
    }


    /**
     * Keyframe 0 interpolates the scale between 1.6 and 0.665, keyframe 1 holds 0.665, and any
     * other id leaves 0.
     */
    private float computeScale(Keyframe k, float progress) {
        float s = 0.0f;
        int i = k.id;
        float fr = k.getValue(progress);
        switch (i) {
            case 0:
                s = LayoutMath.lerp(1.6f, 0.665f, fr);

                break;

            case 1:
                s = 0.665f;
                break;
        }
        return s;
    }


    @Override
    public void onDraw(List<SegmentItem> videoSegments, float... parameters) {

        if (videoSegments.size() <= 0 || parameters.length < 1) {
            return;
        }
        int textureId = videoSegments.get(0).source.getTextureId();
        // Called before any state for the final quad is set; everything that quad needs is bound
        // after this call.
        blur(2.f, textureId);

        float progress = parameters[0];
        Keyframe k = segmentAt(progress);

        GLES20.glEnable(GLES20.GL_BLEND);

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glUniform1i(imageTextureLocation, 0);
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);
        matrixStack.push();

        float rotation = computeRotation(k, progress);
        float scale = computeScale(k, progress);

        // The two keyframes apply rotate and scale in opposite orders and about different axes: z
        // for the first keyframe and y for the second.
        if (k.id == 0) {
            matrixStack.rotate(rotation, 0, 0, 1);
            // Scaling z by 0 collapses the quad's depth while x and y take the keyframe scale.
            matrixStack.scale(scale, scale, 0);
        } else {
            matrixStack.scale(scale, scale, 0);
            matrixStack.rotate(rotation, 0, 1, 0);
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // Both texel steps are set to zero for this final draw.
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        // The same frustum and camera as DoorwayFilter: near 1, far 9, with the eye at z 2 looking
        // at the origin.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixStack.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
