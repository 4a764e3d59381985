/*
 * Draws one of three items as a quad that swings about a pivot as progress runs over six
 * keyframes, two per item. For each frame it finds the keyframe, picks that keyframe's item, and
 * composes a matrix from the orthographic and camera matrices set in onInitProgram. It then scales
 * by the pivot field and rotates about a point chosen by keyframe parity. Rotation angles come
 * from each keyframe's eased value, so every keyframe moves between a fixed start angle and a
 * fixed end angle.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

public class SpinFilter extends BaseGlFilter {
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float vertexCoords[] = getQuadVertices();
    private final float texCoords[] = getTexCoords();
    private KeyframeMap keyframes;
    /**
     * x is 1 and y comes from AspectRatioUtils.aspectRatioValue(ratio); it scales the quad's x and
     * y axes.
     */
    private PointF pivot;

    public SpinFilter(Easing easing0, Easing easing1, int ratio) {
        super("simpleMatrix.vsh", "simple.fsh");
        this.keyframes = new KeyframeMap();
        this.pivot = new PointF(1.0f, AspectRatioUtils.aspectRatioValue(ratio));
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        // Progress boundaries work out to 0, 1/6, 1/4, 7/12, 2/3, 11/12 and 1, and easing0 and
        // easing1 alternate between the keyframes.
        final float segment = 1.0f / 6.0f;
        this.keyframes.addKeyframe(0, segment * 0, segment * 1, easing0);
        this.keyframes.addKeyframe(1, segment * 1, segment * 1.5f, easing1);
        this.keyframes.addKeyframe(2, segment * 1.5f, 7.0f / 12.0f, easing0);
        this.keyframes.addKeyframe(3, 7.0f / 12.0f, segment * 4.0f, easing1);
        this.keyframes.addKeyframe(4, segment * 4.0f, segment * 5.5f, easing0);
        this.keyframes.addKeyframe(5, segment * 5.5f, segment * 6.0f, easing1);
    }
    /**
     * Even ids rotate about (0, 2) and odd ids about (0, -3); unknown ids fall back to (0, 2).
     */
    private PointF pivotFor(Keyframe keyframe) {
        switch (keyframe.id) {
            case 0:
                return new PointF(0, 2.0f);
            case 1:
                return new PointF(0, -3.0f);
            case 2:
                return new PointF(0, 2.0f);
            case 3:
                return new PointF(0, -3.0f);
            case 4:
                return new PointF(0, 2.0f);
            case 5:
                return new PointF(0, -3.0f);
            default:
                return new PointF(0, 2);
        }
    }
    private Keyframe segmentAt(float progress) {
        return this.keyframes.findKeyframe(progress);
    }
    /**
     * Angles are in degrees for Matrix.rotateM: id 0 goes -15 to 0, id 1 0 to 5, id 2 15 to 0, id
     * 3 0 to -10, id 4 -15 to 0 and id 5 0 to 5; for example, id 3 at t = 0.5 gives -5.
     */
    private float rotationAt(float progress, Keyframe keyframe) {
        float t = keyframe.getValue(progress);
        switch (keyframe.id) {
            case 0:
                return -15 * (1 - t);
            case 1:
                return 5 * t;
            case 2:
                return 15 * (1 - t);
            case 3:
                return -10 * t;
            case 4:
                return -15 * (1 - t);
            case 5:
                return 5 * t;
            default:
                return 0;
        }
    }
    @Override
    public void onDraw(List<SegmentItem> videos, float... params) {
        if (videos.size() < 1 || params.length < 1) {
            return;
        }
        final float progress = params[0];
        final Keyframe keyframe = segmentAt(progress);
        // keyframes 0-1 use the first item, 2-3 the second, the rest the third
        int idx = keyframe.id < 2 ? 0 : keyframe.id < 4 ? 1 : 2;
        // If the list has fewer items than the keyframe needs, for example progress 0.8 with two
        // items, the frame draws nothing.
        if (idx >= videos.size()) {
            return;
        }
        SegmentItem video = videos.get(idx);
        final int texture = video.source.getTextureId();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(imageTextureLocation, 0);
        // Rebuilt from the base matrices every frame, so transforms from earlier frames never
        // accumulate.
        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
        Matrix.scaleM(projectionMatrix, 0, pivot.x, pivot.y, 0);
        PointF pivotShift = pivotFor(keyframe);
        // Translating to the pivot, rotating, then translating back turns the quad about
        // pivotShift rather than the origin.
        Matrix.translateM(projectionMatrix, 0, pivotShift.x, pivotShift.y, 0);
        float rotate = rotationAt(progress, keyframe);
        Matrix.rotateM(projectionMatrix, 0, rotate, 0, 0, 1);
        Matrix.translateM(projectionMatrix, 0, -pivotShift.x, -pivotShift.y, 0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // Orthographic depth spans 3 to 7, and the eye at z = 5 keeps the z = 0 quad midway.
        Matrix.orthoM(modelMatrix, 0, -1, 1, -1, 1, 3, 7);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 5, 0, 0, 0, 0, 1, 0);
    }
}
