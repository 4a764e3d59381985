/*
 * Draws a cube-style transition between two segment textures, as a single textured quad driven by
 * one progress value. onInitProgram must run before any draw: it resolves the extra uniform
 * locations and sets the camera's frustum and look-at once. Each onDraw binds the first segment's
 * texture to unit 0 and the second to unit 1, then uploads the camera matrix, the frame size, the
 * progress and the constructor's four parameters. It then issues one four-vertex triangle strip,
 * with blending switched on only around that draw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 2D cube transition between two textures.
 */
public class CubeTransitionFilter extends BaseGlFilter {
    /**
     * Quad corners and texture coordinates come from the base class; the constructor turns them
     * into float buffers for glVertexAttribPointer.
     */
    private final float[] positionCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();

    /**
     * Static, so every instance reads and writes the same two buffers, and each new instance's
     * constructor replaces them.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;

    /**
     * Uniform locations, filled in by onInitProgram; they stay 0 until it has run.
     */
    private int textureLocation2;
    private int imageWidthLocation;
    private int imageHeightLocation;
    private int progressLocation;
    private int perspLocation;
    private int unzoomLocation;
    private int reflectionLocation;
    private int floatingLocation;

    /**
     * Fixed shader parameters taken from the constructor and re-sent on every draw.
     */
    private float perspectiveStart;
    private float perspectiveEnd;
    private float unzoomValue;
    private float reflectionValue;
    /**
     * Configured once in onInitProgram; its MVP is uploaded as the vertex matrix on every draw.
     */
    protected MatrixStack camera = new MatrixStack();

    public CubeTransitionFilter(float perspStart, float perspEnd, float unzoom, float reflection) {
        super("simpleMatrix2.vsh", "cube2d.fsh");
        positionBuffer = toFloatBuffer(positionCoords);
        texCoordBuffer = toFloatBuffer(textureCoords);
        perspectiveStart = perspStart;
        perspectiveEnd = perspEnd;
        unzoomValue = unzoom;
        reflectionValue = reflection;
    }

    @Override
    public void onDraw(List<SegmentItem> segmentList, float... segmentValues) {
        // At least one segment and one value are required. With a single segment, both texture
        // units get the same texture, so the shader transitions from that image to itself.
        if (segmentList.size() < 1 || segmentValues.length < 1) return;
        int startTexId = segmentList.get(0).source.getTextureId();
        int endTexId = segmentList.size() == 1 ? segmentList.get(0).source.getTextureId() :
                segmentList.get(1).source.getTextureId();
        // Progress is passed on unchanged; for example, 0.5 reaches the shader as 0.5, with no
        // easing.
        float progress = segmentValues[0];

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, startTexId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, endTexId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glUniform1i(textureLocation2, 1);
        // Rewinds the buffers so the attribute pointers start at the first vertex, even if an
        // earlier read moved their position.
        positionBuffer.position(0);
        texCoordBuffer.position(0);

        camera.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, camera.getMvpMatrix(), 0);
        camera.pop();

        // A zero bound falls back to 720. A non-zero bound is truncated to an int, so 1080.7 is
        // sent as 1080 through the integer uniforms.
        int imageHeight = getBoundsHeight() == 0 ? 720 : (int) getBoundsHeight();
        int imageWidth = getBoundsWidth() == 0 ? 720 : (int) getBoundsWidth();
        GLES20.glUniform1i(imageHeightLocation, imageHeight);
        GLES20.glUniform1i(imageWidthLocation, imageWidth);
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(perspLocation, perspectiveStart);
        GLES20.glUniform1f(unzoomLocation, perspectiveEnd);
        GLES20.glUniform1f(reflectionLocation, unzoomValue);
        GLES20.glUniform1f(floatingLocation, reflectionValue);

        // enable
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // Stride 8 bytes is two floats, matching tightly packed x,y pairs in both buffers.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoordBuffer);

        // Four strip vertices form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        // Only unit 1 is active at this point, so this unbinds the end texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        // super runs first to resolve the inherited locations (imageTextureLocation,
        // vMatrixLocation and the attributes) that onDraw uses.
        super.onInitProgram(program);
        textureLocation2 = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        imageWidthLocation = GLES20.glGetUniformLocation(program, "imageWidth");
        imageHeightLocation = GLES20.glGetUniformLocation(program, "imageHeight");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        perspLocation = GLES20.glGetUniformLocation(program, "persp");
        unzoomLocation = GLES20.glGetUniformLocation(program, "unzoom");
        reflectionLocation = GLES20.glGetUniformLocation(program, "reflection");
        floatingLocation = GLES20.glGetUniformLocation(program, "floating");
        // With near plane 1 and half-extent 0.25, the frustum's half-extent at the target's depth
        // of 2 (eye at z=2 looking at the origin) is 0.25 × 2 / 1 = 0.5.
        camera.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9);
        camera.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
