/*
 * Swings a full-screen quad about a pivot to animate a transition over four keyframe segments.
 * Segments 0 and 1 draw the first texture and segments 2 and 3 draw the second. The keyframe map
 * turns progress into a segment, and that segment's eased value sets the rotation angle, while the
 * segment id picks the pivot and the angle's start and end. Each frame rebuilds the matrix from
 * the orthographic and look-at matrices that onInitProgram stores, so onInitProgram must be called
 * first.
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

public class SimpleTriangleFilter extends BaseGlFilter {

    private final float[] vertexCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();
    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;

    private PointF scale;

    private KeyframeMap keyframes = new KeyframeMap();

    public SimpleTriangleFilter(Easing blurIn, Easing blurOut, int aspectRatio) {
        super("simpleMatrix.vsh", "simple.fsh");
        float aspect = AspectRatioUtils.aspectRatioValue(aspectRatio);
        scale = new PointF(1f, aspect);

        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);
        KeyframeMap keyframeMap = keyframes;
        // The ids 0 to 3 given here are what getTranslation and getRotation switch on, and blurIn
        // or blurOut sets the easing inside each range.
        keyframeMap.addKeyframe(0, 0f, 0.3f, blurIn);
        keyframeMap.addKeyframe(1, 0.3f, 0.5f, blurOut);
        keyframeMap.addKeyframe(2, 0.3f, 0.8f, blurIn);
        keyframeMap.addKeyframe(3, 0.8f, 1f, blurOut);
    }

    private PointF getTranslation(Keyframe segment) {
        // rotation pivot for the current segment
        switch (segment.id) {
            // Unknown ids fall back to the pivot of segment 0.
            case 0:
            default:
                return new PointF(0, 2f);
            case 1:
                return new PointF(0, -3f);
            case 2:
                return new PointF(0, 2f);
            case 3:
                return new PointF(0, -3f);
        }
    }

    private Keyframe getSegment(float progress) {
        return keyframes.findKeyframe(progress);
    }

    private float getRotation(float progress, Keyframe segment) {

        float easing = segment.getValue(progress);

        // Segment 0 swings from -15 degrees at eased 0 back to 0 at eased 1. Segment 1 moves from
        // 0 toward 5, segment 2 from 15 to 0, and segment 3 from 0 toward -10.
        switch (segment.id) {

            case 0:
                return (-15f) * (1f - easing);
            case 1:
                return 5f * easing;
            case 2:
                return 15f * (1f - easing);
            case 3:
                return -10 * easing;
            default:
                return 0f;
        }
    }

    @Override
    public void onDraw(List<SegmentItem> textures, float... progress) {

        if (textures.size() < 2 && progress.length < 1)
            return;

        float time = progress[0];
        Keyframe segment = getSegment(time);
        // Segments 2 and 3 need the second texture, so they draw nothing when only one texture is
        // supplied.
        if (segment.id >= 2 && textures.size() < 2)
            return;

        int textureId = segment.id < 2 ? textures.get(0).source.getTextureId() : textures.get(1).source.getTextureId();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        // A fresh product of the stored projection and view is built each frame, so no transform
        // builds up across draws.
        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
        PointF center = getTranslation(segment);
        Matrix.scaleM(projectionMatrix, 0, scale.x, scale.y, 0f);
        // Each call post-multiplies, so a vertex is shifted by minus the pivot, rotated, shifted
        // back and then scaled by (1, aspect). The result is a rotation about the pivot in
        // unscaled coordinates; with pivot (0, 2), the quad swings about a point two units above
        // the origin.
        Matrix.translateM(projectionMatrix, 0, center.x, center.y, 0f);
        float rotation = getRotation(time, segment);
        Matrix.rotateM(projectionMatrix, 0, rotation, 0f, 0f, 1f);
        Matrix.translateM(projectionMatrix, 0, -center.x, -center.y, 0f);

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);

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
        // With the eye at z = 5, near 3 and far 7, the flattened z = 0 quad sits at distance 5,
        // inside the depth range.
        Matrix.orthoM(modelMatrix, 0, -1f, 1f, -1f, 1f, 3f, 7f);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
