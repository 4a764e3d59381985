/*
 * Draws an inverted page curl between two segment textures, as one quad whose shader receives a
 * progress value and the frame size. onInitProgram resolves the locations and sets up the camera
 * once. Each onDraw binds the start texture to unit 0 and the end texture to unit 1, uploads the
 * camera MVP, progress, width and height, and draws a four-vertex strip with blending enabled only
 * for that draw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * inverted page curl transition
 */
public class InvertedPageCurlFilter extends BaseGlFilter {
    /**
     * Base-class quad data, converted into buffers once per constructor call.
     */
    private final float[] positionCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();

    /**
     * Static buffers shared by all instances; each construction overwrites them.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;

    /**
     * Locations resolved in onInitProgram; draws before that use location 0.
     */
    private int textureLocation2;
    private int imageWidthLocation;
    private int imageHeightLocation;
    private int progressLocation;
    /**
     * Frustum and look-at are set in onInitProgram and never changed afterwards.
     */
    protected MatrixStack camera = new MatrixStack();

    public InvertedPageCurlFilter() {
        super("simpleMatrix2.vsh", "invertedpagecurl.fsh");
        positionBuffer = toFloatBuffer(positionCoords);
        texCoordBuffer = toFloatBuffer(textureCoords);
    }

    @Override
    public void onDraw(List<SegmentItem> segmentList, float... segmentValues) {
        // A single segment is used for both start and end, so the curl reveals the same image.
        if (segmentList.size() < 1 || segmentValues.length < 1) return;
        int startTexId = segmentList.get(0).source.getTextureId();
        int endTexId = segmentList.size() == 1 ? segmentList.get(0).source.getTextureId() :
                segmentList.get(1).source.getTextureId();
        // The first value is the transition progress, sent raw to the shader.
        float progress = segmentValues[0];

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, startTexId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, endTexId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glUniform1i(textureLocation2, 1);
        // Rewinding is needed because glVertexAttribPointer reads from the buffer's current
        // position.
        positionBuffer.position(0);
        texCoordBuffer.position(0);

        camera.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, camera.getMvpMatrix(), 0);
        camera.pop();
        GLES20.glUniform1f(progressLocation, progress);
        // Missing bounds (zero) default to 720 per side. Fractional bounds are truncated, for
        // example 719.9 becomes 719.
        int imageHeight = getBoundsHeight() == 0 ? 720 : (int) getBoundsHeight();
        int imageWidth = getBoundsWidth() == 0 ? 720 : (int) getBoundsWidth();
        GLES20.glUniform1i(imageHeightLocation, imageHeight);
        GLES20.glUniform1i(imageWidthLocation, imageWidth);

        // enable
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // Each attribute is two floats, 8 bytes per vertex, with no interleaving.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoordBuffer);

        // After the draw, the attributes are disabled, the texture on the active unit (unit 1) is
        // unbound, and blending is switched off.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        // Order matters: super resolves the inherited locations before this filter adds its own
        // four.
        super.onInitProgram(program);
        imageWidthLocation = GLES20.glGetUniformLocation(program, "imageWidth");
        imageHeightLocation = GLES20.glGetUniformLocation(program, "imageHeight");
        textureLocation2 = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        // Gives a half-extent of 0.5 at the origin, two units in front of the eye.
        camera.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9);
        camera.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
