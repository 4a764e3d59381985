/*
 * Blurs the first segment's texture with the inherited two-pass blur, then draws the same texture
 * unblurred on top with a keyframed transform. A KeyframeMap splits progress into keyframe 0 over
 * 0 to 0.75 and keyframe 1 over 0.75 to 1, each eased by its own constructor curve. In keyframe 0
 * the top image grows from 0.3 to 0.665 of its size. In keyframe 1 it tilts back about the x axis
 * by up to 70 degrees and slides down by up to one unit, seen from a camera at z=3.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.util.List;

public class GaussianBlurFilter7 extends TwoPassBlurFilter {

    /**
     * Keyframe ids 0 and 1 select the branch in each compute method and in onDraw.
     */
    private KeyframeMap blurSegments = new KeyframeMap();

    public GaussianBlurFilter7(Easing startEasing, Easing endEasing) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        // zoom in
        blurSegments.addKeyframe(0, 0.0f, 0.75f, startEasing);
        blurSegments.addKeyframe(1, 0.75f, 1.0f, endEasing);
    }

    private Keyframe findSegment(float ratio) {
        return blurSegments.findKeyframe(ratio);
    }

    private float computeTranslate(Keyframe seg, float ratio) {
        int id = seg.id;
        float value = seg.getValue(ratio);
        // Keyframe 0 gives no tilt; in keyframe 1 an eased value of 0.5 gives -35 degrees about x.
        return id == 0 ? 0 : -70 * value;
    }

    private float computeScale(Keyframe seg, float ratio) {
        int id = seg.id;
        float value = seg.getValue(ratio);
        // Eased value 0.5 in keyframe 0 gives 0.3 + 0.5 × 0.365 = 0.4825. onDraw uses the scale
        // only in keyframe 0, so the 0.665 returned for keyframe 1 is never applied.
        return id == 0 ? LayoutMath.lerp(0.3f, 0.665f, value) : 0.665f;
    }

    private float computeOffset(Keyframe seg, float ratio) {
        int id = seg.id;
        float value = seg.getValue(ratio);
        // Keyframe 1 at eased value 1 moves the image one unit down the y axis.
        return id == 0 ? 0 : -1f * value;
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... props) {
        if (segments.size() <= 0 || props.length != 1) {
            return;
        }
        // Blending stays on for both the blur and the top draw, and is turned off at the end.
        GLES20.glEnable(GLES20.GL_BLEND);
        int textureId = segments.get(0).source.getTextureId();

        /*
            Blur the texture
         */
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        blur(2.0f, textureId);

        /*
            Draw the texture with the keyframe transformation
         */
        float ratio = props[0];
        // The ratio picks the keyframe: below 0.75 the zoom phase, from there on the tilt phase.
        Keyframe seg = findSegment(ratio);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Set the sampler to texture unit 0
        GLES20.glUniform1i(imageTextureLocation, 0);
        // Rewind the vertex and texture coordinate buffers
        vertexBuffer.position(0);
        textureBuffer.position(0);

        matrixStack.push();
        float scale = computeScale(seg, ratio);
        if (seg.id == 0) {
            // A z scale of 0 flattens depth, so only x and y grow.
            matrixStack.scale(scale, scale, 0.0f);
        } else {
            float offset = computeOffset(seg, ratio);
            float translateAngle = computeTranslate(seg, ratio);
            // The camera moves back to z=3 during the tilt phase, further than the z=2 set at
            // init.
            matrixStack.setLookAt(0, 0, 3, 0, 0, 0, 0, 1, 0);
            matrixStack.rotate(translateAngle, 1, 0, 0);
            matrixStack.translate(0, offset, 0);
        }
        // The matrix is read inside the push/pop pair, so the scale, rotation and offset apply to
        // this draw only.
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // Zero texel sizes and the unblurred texture give a sharp top layer.
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        // Draw the quad
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int aProgram) {
        super.onInitProgram(aProgram);
        // The frustum and the default camera at z=2 are set once here and are what keyframe 0
        // draws with.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
