/*
 * Draws a pinwheel transition between two textures as one full-screen quad; the fragment program
 * receives both samplers, the progress value, the output size, and a speed and count fixed at
 * construction. onInitProgram must run before onDraw, since it looks up the uniform locations and
 * sets the perspective camera whose matrix onDraw uploads unchanged.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class PinwheelFilter extends BaseGlFilter {
    /**
     * Static, so each constructor replaces the buffers shared by all instances.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;

    private int texture2Loc;

    private final float[] vertexCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();

    protected MatrixStack matrixStack;
    private int countLoc;
    private int speedLoc;
    private int progressLoc;
    private int imageHeightLoc;
    private int imageWidthLoc;
    /**
     * Constant per instance and passed straight to the speed and count uniforms on every draw.
     */
    private float speed;
    private float count;

    public PinwheelFilter(float speed, float count) {
        super("simpleMatrix2.vsh", "pinwheel.fsh");
        this.matrixStack = new MatrixStack();
        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);
        this.speed = speed;
        this.count = count;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float...progress) {
        // One item and one progress value are enough; with neither, nothing is drawn.
        if (items.size() < 1 || progress.length < 1) {
            return;
        }
        int inputTexture = items.get(0).source.getTextureId();
        // With a single item the same texture is used for both inputs
        int textureIn2 = items.size() == 1 ? items.get(0).source.getTextureId() : items.get(1).source.getTextureId();

        float cell = progress[0];


        GLES20.glEnable(GLES20.GL_BLEND);
        // The first texture goes on unit 0 and the second on unit 1; the two sampler uniforms set
        // below must use these same unit numbers.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn2);

        GLES20.glUniform1i(this.imageTextureLocation, 0);
        GLES20.glUniform1i(this.texture2Loc,1);

        // Rewound because glVertexAttribPointer reads from the buffers' current position.
        vertexBuffer.position(0);
        textureBuffer.position(0);

        // No transform is applied between push and pop, so the camera matrix from onInitProgram is
        // uploaded as it is.
        matrixStack.push();

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // Fall back to 720 when the size is not known yet
        int height = getBoundsHeight() == 0?720:(int) getBoundsHeight();
        // The casts truncate, e.g. a width of 1080.7 is sent as 1080, because the size goes out as
        // integer uniforms.
        int width = getBoundsWidth() == 0?720:(int) getBoundsWidth();
        GLES20.glUniform1i(this.imageHeightLoc, height);
        GLES20.glUniform1i(this.imageWidthLoc, width);
        GLES20.glUniform1f(this.progressLoc, cell);
        GLES20.glUniform1f(this.countLoc, count);
        GLES20.glUniform1f(this.speedLoc, speed);


        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Two floats per vertex give a stride of 8 bytes, and the four-vertex strip covers the
        // quad.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        // Unit 1 is still active here, so only its binding is cleared; unit 0 keeps the first
        // texture bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.texture2Loc = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        this.imageWidthLoc = GLES20.glGetUniformLocation(program, "imageWidth");
        this.imageHeightLoc = GLES20.glGetUniformLocation(program, "imageHeight");
        this.progressLoc = GLES20.glGetUniformLocation(program, "progress");
        this.speedLoc = GLES20.glGetUniformLocation(program, "speed");
        this.countLoc = GLES20.glGetUniformLocation(program, "count");

        float aspect = 0.25f;
        // Perspective camera with near plane 1 at half-size 0.25 and far plane 9, eye at z = 2
        // looking at the origin.
        this.matrixStack.setFrustum(-aspect, aspect, -aspect, aspect, 1, 9);
        this.matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }


}
