/*
 * Draws the current texture twice as rotating layers to build a swinging, ghosted transition
 * across four consecutive keyframe segments. The first layer is full size at alpha 0.6, and the
 * second is scaled to 0.8 at alpha 1. Both rotate about per-layer pivots in mirrored directions,
 * and in segment 2 they also slide vertically. Segments 0 and 1 use the first texture and segments
 * 2 and 3 use the second. onInitProgram must run before onDraw, since it stores the alpha uniform
 * location and the orthographic and look-at matrices that each layer's transform starts from.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.List;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

public class TriangleBlurFilter extends BaseGlFilter {

    private final float[] vertexCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();
    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;

    private int alphaLocation;
    private float alphaFirst = 0.6f;
    private PointF scaleFirst;
    private float rotationFirst = 13f;

    private float alphaSecond = 1f;
    private PointF scaleSecond;
    private float rotationSecond = 18f;

    private KeyframeMap keyframes = new KeyframeMap();

    public TriangleBlurFilter(Easing blurIn, Easing blurOut, int aspectRatio) {
        super("simpleMatrix.vsh", "alpha.fsh");
        float aspect = AspectRatioUtils.aspectRatioValue(aspectRatio);
        scaleFirst = new PointF(1f, aspect);
        // The second layer keeps the first layer's aspect stretch at 0.8 of its size; an aspect of
        // 1.5 gives (0.8, 1.2).
        scaleSecond = new PointF(0.8f, 0.8f * aspect);
        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);

        KeyframeMap keyframeMap = keyframes;
        // Four back-to-back ranges cover progress 0 to 1, and their ids drive the switches in
        // getTranslation, getRotation and getVerticalOffset.
        keyframeMap.addKeyframe(0, 0f, 0.18181819f, blurIn);
        keyframeMap.addKeyframe(1, 0.18181819f, 0.36363637f, blurOut);
        keyframeMap.addKeyframe(2, 0.36363637f, 0.72727275f, blurIn);
        keyframeMap.addKeyframe(3, 0.72727275f, 1f, blurOut);
    }

    private PointF getTranslation(int nth, Keyframe segment) {

        // rotation pivot of the given layer for the current segment
        switch (segment.id) {

            // In every segment, layer 0 uses a pivot one unit closer to the origin than layer 1.
            // Ids outside 0 to 3 fall back to the segment 1 and 2 pivots.
            case 0:
                return nth == 0 ? new PointF(0, 2f) : new PointF(0, 3f);
            case 1:
            case 2:
            default:
                return nth == 0 ? new PointF(0, -2f) : new PointF(0, -3f);
            case 3:
                return nth == 0 ? new PointF(0, -4f) : new PointF(0, -5f);
        }
    }

    private Keyframe getSegment(float progress) {
        return keyframes.findKeyframe(progress);
    }

    private float getRotation(int nth, float progress, Keyframe segment) {
        float easing = segment.getValue(progress);
        float rotation = nth == 0 ? rotationFirst : rotationSecond;

        float result = 0f;
        // Segment 0 eases from the full base angle down to 0, and segments 1 and 2 swing to and
        // from the negative base angle. Segment 3 grows the angle by a factor of 1.8 for layer 0
        // and 1.3 for layer 1, and any other id gives 0.
        switch (segment.id) {

            case 0:
                result = rotation * (1f - easing);
                break;
            case 1:
                result = -rotation * easing;
                break;
            case 2:
                result = -rotation * (1f - easing);
                break;
            case 3:
                result = rotation * easing * (nth == 0 ? 1.8f : 1.3f);
        }

        // Layer 0's angle is negated so the two layers turn in opposite directions. At the end of
        // segment 3 both reach 23.4 degrees in size: layer 0 at -(13 * 1.8) and layer 1 at 18 *
        // 1.3.
        return nth == 0 ? -result : result;
    }

    private float getVerticalOffset(int nth, Keyframe segment, float progress) {

        float easing = segment.getValue(progress);
        float offset = 0f;
        //offset layers on y axis
        if (segment.id == 2) {
            // Only segment 2 slides the layers. As the eased value goes from 0 to 1, layer 0 moves
            // from -1.7 to 0 and layer 1 from -0.7 to 1, which keeps them one unit apart.
            offset = -1.7f * (1f - easing);
            offset = nth == 0 ? offset : offset + 1f;
        }

        return offset;
    }

    @Override
    public void onDraw(List<SegmentItem> textures, float... progress) {
        if (textures.size() < 1 || progress.length < 1)
            return;

        float time = progress[0];
        Keyframe segment = getSegment(time);
        // Segments 2 and 3 need a second texture and draw nothing without one.
        if (segment.id >= 2 && textures.size() < 2)
            return;
        int textureId = segment.id < 2 ? textures.get(0).source.getTextureId() : textures.get(1).source.getTextureId();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        // A fresh projection-times-view product is built for each layer, so nothing carries over
        // from the previous layer or frame.
        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
        PointF centerFirst = getTranslation(0, segment);
        Matrix.scaleM(projectionMatrix, 0, scaleFirst.x, scaleFirst.y, 0f);
        Matrix.translateM(projectionMatrix, 0, centerFirst.x, centerFirst.y, 0f);
        float rotationFirstValue = getRotation(0, time, segment);
        Matrix.rotateM(projectionMatrix, 0, rotationFirstValue, 0f, 0f, 1f);

        // Outside segment 2 the pivot translation is undone exactly, which gives a pure rotation
        // about the pivot. In segment 2 the layer is also shifted by the vertical offset before it
        // is rotated.
        if (segment.id != 2) {
            Matrix.translateM(projectionMatrix, 0, -centerFirst.x, -centerFirst.y, 0f);
        } else {
            float offset = getVerticalOffset(0, segment, time);
            Matrix.translateM(projectionMatrix, 0, -centerFirst.x, -centerFirst.y + offset, 0f);
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
        GLES20.glUniform1f(alphaLocation, alphaFirst);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The texture was unbound after the first layer, so it is bound again before the second
        // draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
        // glVertexAttribPointer reads a Java buffer from its current position, so both buffers are
        // rewound here.
        vertexBuffer.position(0);
        textureBuffer.position(0);
        PointF centerSecond = getTranslation(1, segment);
        Matrix.scaleM(projectionMatrix, 0, scaleSecond.x, scaleSecond.y, 0f);
        Matrix.translateM(projectionMatrix, 0, centerSecond.x, centerSecond.y, 0f);
        float rotationSecondValue = getRotation(1, time, segment);
        Matrix.rotateM(projectionMatrix, 0, rotationSecondValue, 0f, 0f, 1f);

        if (segment.id == 2) {
            float offset = getVerticalOffset(1, segment, time);
            Matrix.translateM(projectionMatrix, 0, -centerFirst.x, -centerFirst.y + offset, 0f);
        } else {
            Matrix.translateM(projectionMatrix, 0, -centerSecond.x, -centerSecond.y, 0f);
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
        GLES20.glUniform1f(alphaLocation, alphaSecond);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
        Matrix.orthoM(modelMatrix, 0, -1f, 1f, -1f, 1f, 3f, 7f);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
