/*
 * Blends two video segment textures onto one quad with the doorway shader, passing progress and
 * three strengths fixed at construction as uniforms. onInitProgram looks up the extra uniform
 * locations and sets the frustum and camera of the matrix stack once. onDraw then binds the first
 * segment to texture unit 0 and the second, or the first again when only one exists, to unit 1. It
 * then uploads the matrix, sizes and strengths, and draws.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class DoorwayFilter extends BaseGlFilter {
    /**
     * Static, so every instance shares these buffers, and each construction replaces them with
     * buffers built from that instance's coordinate arrays.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float[] positionCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();
    protected MatrixStack matrix = new MatrixStack();
    private int inputTexture2Location;
    private int imageWidthLocation, imageHeightLocation;
    private int progressLocation;
    private int reflectionLocation;
    private int perspectiveLocation;
    private int depthLocation;
    /**
     * Stored once in the constructor and sent unchanged on every draw.
     */
    private float reflectionStrength, perspectiveStrength, depthStrength;

    public DoorwayFilter(float reflectionStrength, float perspectiveStrength, float depthStrength) {
        super("simpleMatrix2.vsh", "doorway.fsh");
        positionBuffer = toFloatBuffer(positionCoords);
        texCoordBuffer = toFloatBuffer(textureCoords);
        this.reflectionStrength = reflectionStrength;
        this.perspectiveStrength = perspectiveStrength;
        this.depthStrength = depthStrength;
    }


    @Override
    public void onDraw(List<SegmentItem> videoSegments, float... parameters) {
        // Needs at least one segment and a progress value in parameters[0]; with less, nothing is
        // drawn and no GL state changes.
        if (videoSegments.size() < 1 || parameters.length < 1) {
            return;
        }
        int texture = videoSegments.get(0).source.getTextureId();
        int texture2 = videoSegments.size() == 1
                ? videoSegments.get(0).source.getTextureId()
                : videoSegments.get(1).source.getTextureId();
        float progress = parameters[0];

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glUniform1i(inputTexture2Location, 1);

        ((Buffer) positionBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);
        // Nothing is applied between push and pop, so the uniform receives the stack's current
        // matrix as built from the frustum and look-at in onInitProgram.
        matrix.push();


        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();

        // Fall back to 720 when no bounds have been set
        int finalHeight = (int) (getBoundsHeight() == 0 ? 720 : getBoundsHeight());
        // The cast truncates, so a bounds width of 719.6 is sent as 719.
        int finalWidth = (int) (getBoundsWidth() == 0 ? 720 : getBoundsWidth());

        GLES20.glUniform1i(imageHeightLocation, finalHeight);
        GLES20.glUniform1i(imageWidthLocation, finalWidth);
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(reflectionLocation, reflectionStrength);
        GLES20.glUniform1f(perspectiveLocation, perspectiveStrength);
        GLES20.glUniform1f(depthLocation, depthStrength);


        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // Stride 8 is two floats of four bytes for each vertex.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        // The active unit is still 1 at this point, so only the second texture's binding is
        // cleared.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        inputTexture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        imageWidthLocation = GLES20.glGetUniformLocation(programId, "imageWidth");
        imageHeightLocation = GLES20.glGetUniformLocation(programId, "imageHeight");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        reflectionLocation = GLES20.glGetUniformLocation(programId, "reflection");
        perspectiveLocation = GLES20.glGetUniformLocation(programId, "perspective");
        depthLocation = GLES20.glGetUniformLocation(programId, "depth");
        // Near plane 1 and far plane 9, with the eye at z 2 looking at the origin, so a quad at z
        // 0 lies two units in front of the camera and inside the depth range.
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrix.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);

    }

}
