/*
 * Draws a two-input transition with the circlescan fragment shader. onDraw binds the first
 * segment's texture to unit 0 and the second segment's texture to unit 1, or the first one again
 * when there is only one segment. It then sets the MVP matrix, the viewport size, the reverse flag
 * and the progress, and draws one quad as a four-vertex triangle strip. onInitProgram must run
 * first, because it looks up the extra uniform locations and sets the projection and camera that
 * onDraw reads through matrixHelper.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

public class CircleScanFilter extends BaseGlFilter {
    /**
     * Two floats per vertex, matching the 8-byte stride used in onDraw.
     */
    private final float vertexCoords[] = getQuadVertices();

    private final float texCoords[] = getTexCoords();

    /**
     * Static, so every constructor call replaces the buffer that all instances draw from.
     */
    private static FloatBuffer vertexBuffer;

    private static FloatBuffer texCoordBuffer;

    /**
     * Its projection and camera are fixed in onInitProgram; onDraw pushes and pops around reading
     * the MVP, so the stored state never changes per frame.
     */
    protected MatrixStack matrixHelper = new MatrixStack();

    private int inputTexture2Location;
    private int inputWidthLocation;
    private int inputHeightLocation;
    private int progressLocation;
    private boolean reverse;
    private int reverseLocation;

    public CircleScanFilter(boolean reverse) {
        super("simpleMatrix2.vsh", "circlescan.fsh");
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        this.reverse = reverse;
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... uniforms) {
        // uniforms[0] is the progress; without at least one segment and one uniform nothing is
        // bound or drawn.
        if (segments.size() < 1 || uniforms.length < 1) {
            return;
        }
        final int inputTexture = segments.get(0).source.getTextureId();
        // With a single segment both samplers read the same texture, so the second input is still
        // valid.
        final int inputTexture2 = (segments.size() == 1)
                ? segments.get(0).source.getTextureId()
                : segments.get(1).source.getTextureId();

        float progress = uniforms[0];

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture2);

        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glUniform1i(inputTexture2Location, 1);

        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        matrixHelper.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixHelper.getMvpMatrix(), 0);
        matrixHelper.pop();
        // Zero bounds fall back to 720. A height of 0 sends 720, while a height of 1080.6 sends
        // 1080 after the int cast.
        GLES20.glUniform1i(inputHeightLocation, getBoundsHeight() == 0 ? 720 : (int) getBoundsHeight());
        GLES20.glUniform1i(inputWidthLocation, getBoundsWidth() == 0 ? 720 : (int) getBoundsWidth());
        GLES20.glUniform1i(reverseLocation, reverse ? 1 : 0);

        GLES20.glUniform1f(progressLocation, progress);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Each vertex is 2 floats, so the stride is 2 * 4 = 8 bytes.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
                vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4,
                texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        inputTexture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        inputWidthLocation = GLES20.glGetUniformLocation(programId, "inputWidth");
        inputHeightLocation = GLES20.glGetUniformLocation(programId, "inputHeight");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        reverseLocation = GLES20.glGetUniformLocation(programId, "reverse");
        // Set once per program; onDraw only reads the resulting MVP.
        matrixHelper.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixHelper.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
