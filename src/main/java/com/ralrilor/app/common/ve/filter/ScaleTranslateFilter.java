/*
 * Draws one texture twice with blending, through a shader that also takes scale, x translation,
 * anchor and mirror uniforms. A progress value from the first weight picks one of two keyframes
 * set up in the constructor, and that keyframe's value drives three quantities. They are a step
 * numerator that falls from 6 to 0 during keyframe 0, a scale going 1.60 to 0.95 to 0.6, and an x
 * offset going 0 to -0.03 to 0.4. The first draw offsets samples horizontally by the step over the
 * width and the second offsets them vertically over the height; both use onInitProgram's camera
 * matrix.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

public class ScaleTranslateFilter extends BaseGlFilter {
    /**
     * Static, so every instance uses the buffers from the most recently constructed one; each
     * constructor reassigns them.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float[] vertexData = getQuadVertices();
    private final float[] texCoordData = getTexCoords();
    private int texelWidthOffsetLocation;
    private int texelHeightOffsetLocation;
    private int scaleValueLocation;
    private int transXLocation;
    private int scaleAnchorXLocation;
    private int scaleAnchorYLocation;
    private int isMirrorLocation;
    protected MatrixStack matrix = new MatrixStack();
    private KeyframeMap segmentTrack;

    public ScaleTranslateFilter(Easing firstEasing, Easing secondEasing) {
        super("simpleMatrix2.vsh", "scaletranx_gaussianblur.fsh");
        vertexBuffer = toFloatBuffer(vertexData);
        texCoordBuffer = toFloatBuffer(texCoordData);
        // Keyframe id 0 is added with 0f, 0.5f and firstEasing, and id 1 with 0.5f, 1f and
        // secondEasing; the compute methods branch on these ids.
        segmentTrack = new KeyframeMap();
        segmentTrack.addKeyframe(0, 0f, 0.5f, firstEasing);
        segmentTrack.addKeyframe(1, 0.5f, 1f, secondEasing);
    }


    private Keyframe getSegmentAt(float progress) {
        return segmentTrack.findKeyframe(progress);
    }

    /**
     * Returns (1 - value) × 6 in keyframe 0: value 0 gives 6, value 0.5 gives 3 and value 1 gives
     * 0. Keyframe 1 and any other id give 0, so the sample offsets vanish there. onDraw uses the
     * result as the numerator of the texel steps.
     */
    private float computeRotation(Keyframe segment, float progress) {
        float value = segment.getValue(progress);
        if (segment.id == 0) {
            return (1f - value) * 6f;
        }
        return 0f;
    }

    /**
     * Keyframe 1 starts from s2, the value keyframe 0 ends on, so the scale runs from 1.60 to 0.95
     * to 0.6 without a jump as value goes from 0 to 1 in each keyframe. Other ids give 1.
     */
    private float computeScale(Keyframe segment, float progress) {
        float s1 = 1.60f;
        float s2 = 0.95f;
        float s3 = 0.6f;
        float value = segment.getValue(progress);
        if (segment.id == 0) {
            return LayoutMath.lerp(s1, s2, value);
        } else if (segment.id == 1) {
            return LayoutMath.lerp(s2, s3, value);
        }
        return 1f;
    }

    /**
     * Same two-stage layout as computeScale: 0 to -0.03 in keyframe 0, then -0.03 to 0.4 in
     * keyframe 1. Other ids give 0.
     */
    private float computeOffset(Keyframe segment, float progress) {
        float s1 = 0f;
        float s2 = -0.03f;
        float s3 = 0.4f;
        float value = segment.getValue(progress);
        if (segment.id == 0) {
            return LayoutMath.lerp(s1, s2, value);
        } else if (segment.id == 1) {
            return LayoutMath.lerp(s2, s3, value);
        }
        return 0f;
    }

    @Override
    public void onDraw(List<SegmentItem> list, float... segmentWeight) {
        if (list.size() <= 0 || segmentWeight.length < 1) {
            return;
        }
        int id = list.get(0).source.getTextureId();
        float progress = segmentWeight[0];
        // All three values for this frame come from this one keyframe.
        Keyframe currentSegment = getSegmentAt(progress);

        float rotation = computeRotation(currentSegment, progress);

        GLES20.glEnable(GLES20.GL_BLEND);


        float offset = computeOffset(currentSegment, progress);
        float scale = computeScale(currentSegment, progress);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glUniform1i(imageTextureLocation, 0);
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        // Pushed and popped with no transform, so vMatrix is the camera matrix alone.
        matrix.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();
        // Uses ScreenUtils.getScreenWidth() when getBoundsWidth() is not positive, so the step is never divided by a zero or
        // negative width.
        float tw = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
        // Example: a rotation of 6 and a width of 1080 give a horizontal step of about 0.00556 in
        // texture units.
        GLES20.glUniform1f(texelWidthOffsetLocation, rotation / tw);
        GLES20.glUniform1f(texelHeightOffsetLocation, 0f);
        GLES20.glUniform1f(scaleValueLocation, scale);
        GLES20.glUniform1f(transXLocation, offset);
        // Mirror off and anchor (1, 0.5) are fixed; only the scale, offset and step change with
        // progress.
        GLES20.glUniform1i(isMirrorLocation, 0);
        GLES20.glUniform1f(scaleAnchorXLocation, 1f);
        GLES20.glUniform1f(scaleAnchorYLocation, 0.5f);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Second draw repeats the first with the same scale and offset but moves the step to the
        // vertical axis.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glUniform1i(imageTextureLocation, 0);
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        matrix.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();
        GLES20.glUniform1f(texelWidthOffsetLocation, 0.f);
        // Falls back to tw, the width already chosen, when the bounds height is not positive.
        float th = getBoundsHeight() > 0 ? getBoundsHeight() : tw;
        GLES20.glUniform1f(texelHeightOffsetLocation, rotation / th);
        GLES20.glUniform1f(scaleValueLocation, scale);
        GLES20.glUniform1f(transXLocation, offset);
        GLES20.glUniform1i(isMirrorLocation, 0);
        GLES20.glUniform1f(scaleAnchorXLocation, 1f);
        GLES20.glUniform1f(scaleAnchorYLocation, 0.5f);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Blending stays on across both draws so the second composites over the first, and is
        // turned off afterwards.
        GLES20.glDisable(GLES20.GL_BLEND);
    }


    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
        scaleValueLocation = GLES20.glGetUniformLocation(programId, "scaleValue");
        transXLocation = GLES20.glGetUniformLocation(programId, "transXValue");
        scaleAnchorXLocation = GLES20.glGetUniformLocation(programId, "scaleAnchorX");
        scaleAnchorYLocation = GLES20.glGetUniformLocation(programId, "scaleAnchorY");
        isMirrorLocation = GLES20.glGetUniformLocation(programId, "isMirror");
        // Camera: the frustum spans ±0.25 at near 1 with far 9, and the eye sits at (0, 0, 2)
        // looking at the origin with +y up.
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 9);
        matrix.setLookAt(0, 0,2, 0, 0,0, 0, 1, 0);
    }
}
