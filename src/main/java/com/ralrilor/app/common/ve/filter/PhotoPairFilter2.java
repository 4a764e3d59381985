/*
 * Draws a single texture in two passes with the photoPair shader, driven by three progress values:
 * total, pivot and the length of the segment after the pivot. Up to the pivot the local progress
 * is total / pivot; after it, the local progress is (total - pivot) / segment length, and the flag
 * enter becomes 1. The eased factor then drives the matrices and uniforms. The first pass draws a
 * full-size quad under an orthographic view, rotated in-plane after the pivot. The second pass
 * blends a 94%-size quad on top, either flat under the orthographic view or turned about y under a
 * perspective camera before the pivot.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Desc:
 * Photo pair effect drawn with the photoPair shader.
 *
 */
public class PhotoPairFilter2 extends BaseGlFilter {

    /**
     * Per instance and filled by the constructor.
     */
    private FloatBuffer rotatedVertexBuffer;
    private FloatBuffer fullVertexBuffer;
    private FloatBuffer narrowVertexBuffer;
    private FloatBuffer texCoordBuffer;
    private float[] texCoordsFlipped = getTexCoordsFlipped();
    /**
     * aspectRatio is the numeric value for the constructor's ratio code; narrowRatio is 94% of it,
     * so the narrow quad is 0.94 of the full quad on both axes (e.g. 1.5 → 1.41).
     */
    private float aspectRatio;
    private float narrowRatio;
    private int isAroundLocation;
    private int alphaLocation;
    private int isXLocation;
    private int progressLocation;
    private int clockwiseLocation;

    private float[] fullVertices;
    private float[] narrowVertices;

    /**
     * Applied through applyFilterCurve to the local progress to get factor.
     */
    private Easing easing;

    public PhotoPairFilter2(Easing easing, int aspectRatio) {
        super("simpleMatrix.vsh", "photoPair.fsh");
        this.easing = easing;
        this.aspectRatio = AspectRatioUtils.aspectRatioValue(aspectRatio);
        narrowRatio = this.aspectRatio * 0.94f;
        float[] vertexCoords = getQuadVertices3D();
        // Each vertex is x, y, z in strip order: bottom-left, bottom-right, top-left, top-right.
        narrowVertices = new float[]{-0.94f, -narrowRatio, 0, 0.94f, -narrowRatio, 0, -0.94f, narrowRatio, 0, 0.94f, narrowRatio, 0};
        fullVertices = new float[]{-1, -this.aspectRatio, 0, 1, -this.aspectRatio, 0, -1, this.aspectRatio, 0, 1, this.aspectRatio, 0};

        rotatedVertexBuffer = toFloatBuffer(vertexCoords);
        fullVertexBuffer = toFloatBuffer(fullVertices);
        narrowVertexBuffer = toFloatBuffer(narrowVertices);
        texCoordBuffer = toFloatBuffer(texCoordsFlipped);

    }

    @Override
    public void onDraw(List<SegmentItem> postionMatrix, float... progress) {

        // Requires exactly one segment and exactly three progress values; anything else draws
        // nothing.
        if (postionMatrix == null || postionMatrix.size() != 1) {
            return;
        }

        if (progress.length != 3) {
            return;
        }

        float totalProgress = progress[0];
        float pivotProgress = progress[1];
        float segmentProgress = progress[2];

        int enter;
        float segmentProgressNow;
        // Example: pivot 0.4, segment 0.6, total 0.7 gives enter 1 and 0.3 / 0.6 = 0.5; total 0.2
        // gives enter 0 and 0.2 / 0.4 = 0.5. A total equal to the pivot still counts as the first
        // phase and gives 1.
        if (totalProgress > pivotProgress) {
            enter = 1;
            segmentProgressNow = (totalProgress - pivotProgress) / segmentProgress;
        } else {
            enter = 0;
            segmentProgressNow = totalProgress / pivotProgress;
        }

        float factor = applyFilterCurve(easing, segmentProgressNow);
        int frontTexture = postionMatrix.get(0).source.getTextureId();


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frontTexture);
        GLES20.glUniform1i(imageTextureLocation, 0);

        // Rebuilds projectionMatrix from scratch so changes from the previous frame or pass do not
        // carry over.
        applyOrthoView();
        if (enter != 0) {
            // After the pivot, y is scaled by the aspect value and the quad turns up to 10 degrees
            // as factor reaches 1, while the progress uniform falls from 1 to 0.9.
            Matrix.scaleM(projectionMatrix, 0, 1, aspectRatio, 1);
            Matrix.rotateM(projectionMatrix, 0, factor * 10f, 0, 0, -1);


            GLES20.glUniform1i(isAroundLocation, 1);
            GLES20.glUniform1f(progressLocation, 1 - 0.1f * factor);
        } else {

            GLES20.glUniform1i(isAroundLocation, 0);
            GLES20.glUniform1f(progressLocation, 0);
        }
        GLES20.glUniform1f(alphaLocation, 0.3f);
        GLES20.glUniform1i(isXLocation, 1);
        GLES20.glUniform1i(clockwiseLocation, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // After the pivot the unscaled 3D quad is used because scaleM already applies the aspect;
        // before it, fullVertices carry the aspect in y themselves.
        if (enter != 0) {
            GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, rotatedVertexBuffer);
        } else {
            GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, fullVertexBuffer);
        }

        GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard blending gives src × dstAlpha + dst × (1 - srcAlpha), so the second quad shows
        // only where the first pass left alpha.
        GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frontTexture);
        GLES20.glUniform1i(imageTextureLocation, 0);

        // After the pivot: flat orthographic view, with progress going from 1 to 0.8. Before it: a
        // perspective view in which the quad starts turned 45 degrees about y and ends flat when
        // factor reaches 1.
        if (enter != 0) {
            applyOrthoView();
            GLES20.glUniform1i(isAroundLocation, 1);
            GLES20.glUniform1f(alphaLocation, 1);
            GLES20.glUniform1i(isXLocation, 1);
            GLES20.glUniform1f(progressLocation, 1 - 0.2f * factor);
            GLES20.glUniform1i(clockwiseLocation, 0);
        } else {
            applyTranslation(-3);
            Matrix.rotateM(projectionMatrix, 0, (1 - factor) * 45f, 0f, -1f, 0f);
            GLES20.glUniform1i(isAroundLocation, 0);
            GLES20.glUniform1f(alphaLocation, 1);
            GLES20.glUniform1i(isXLocation, 0);
            GLES20.glUniform1f(progressLocation, 0);
            GLES20.glUniform1i(clockwiseLocation, 1);
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // Both phases draw the narrow quad in this pass.
        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, narrowVertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The frustum goes into modelMatrix and the camera sits at z=3; with direction -3 the quad
     * plane is 6 units away. The visible half-width there is 0.5 × 6 / 3 = 1.0, which fits the
     * 0.94-wide narrow quad.
     */
    protected void applyTranslation(int direction) {
        Matrix.frustumM(modelMatrix, 0, -0.5f, 0.5f, -0.5f, 0.5f, 3, 9);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 3, 0, 0, 0, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
        Matrix.translateM(projectionMatrix, 0, 0f, 0f, direction);
    }

    /**
     * Camera at z=5 with near 3 and far 7 places the z=0 plane inside the clip range; x and y map
     * -1..1 to the full viewport.
     */
    protected void applyOrthoView() {
        Matrix.orthoM(modelMatrix, 0, -1f, 1f, -1f, 1f, 3, 7);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        isAroundLocation = GLES20.glGetUniformLocation(program, "isAroundFlag");
        alphaLocation = GLES20.glGetUniformLocation(program, "alphaValue");
        isXLocation = GLES20.glGetUniformLocation(program, "isXFlag");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        clockwiseLocation = GLES20.glGetUniformLocation(program, "clockwise");
    }
}
