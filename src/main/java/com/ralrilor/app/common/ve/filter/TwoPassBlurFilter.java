/*
 * Blurs a texture in two draws of the same quad through one shared MatrixStack. The first pass is
 * horizontal and uses a texel width step, and the second is vertical and uses a texel height step;
 * each step is the radius divided by a pixel size. onInitProgram must run first to find the two
 * step uniforms. Subclasses can change the matrix each pass uploads by overriding
 * applyPassOneMatrix or applyPassTwoMatrix.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public abstract class TwoPassBlurFilter extends BaseGlFilter {

    protected int texelHeightLocation;
    protected int texelWidthLocation;
    /**
     * Created in the constructor and shared by both passes and by subclasses.
     */
    protected MatrixStack matrixStack;
    protected final float[] vertexCoords = getQuadVertices();
    protected final float[] texCoords = getTexCoords();
    /**
     * Quad buffers built once per instance; draws rewind them because the attribute pointers read
     * from the current position.
     */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    public TwoPassBlurFilter(String vShader, String fShader) {
        super(vShader, fShader);
        this.matrixStack = new MatrixStack();
        vertexBuffer = toFloatBuffer(this.vertexCoords);
        textureBuffer = toFloatBuffer(this.texCoords);
    }

    /**
     * Blurs with the default radius of 6.
     */
    public void blur(float eyeZ, int texture) {
        blurWithRadius(eyeZ, texture, 6.0F);
    }

    /**
     * Does nothing for a negative texture or a radius of 0 or less. Blending is turned on and left
     * on, for the caller to turn off.
     */
    public void blurWithRadius(float eyeZ, int texture, float radius) {
        if (texture >= 0 && radius > 0.0F) {
            this.matrixStack.setLookAt(0.0F, 0.0F, eyeZ, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(this.imageTextureLocation, 0);
            applyPassOneMatrix();

            // If getBoundsWidth() is 0 or less, ScreenUtils.getScreenWidth() is used as the width. For example, radius 6 over
            // a width of 1080 gives a texel step of about 0.0056.
            float w = (getBoundsWidth() > 0.0F) ? 
                getBoundsWidth() : ScreenUtils.getScreenWidth();
            GLES20.glUniform1f(this.texelWidthLocation, radius / w);
            // A height step of 0 makes this first pass horizontal only.
            GLES20.glUniform1f(this.texelHeightLocation, 0.0F);

            GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
            GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
            GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, this.textureBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(this.imageTextureLocation, 0);
            ((Buffer) this.vertexBuffer).position(0);
            ((Buffer) this.textureBuffer).position(0);

            applyPassTwoMatrix();
            // A width step of 0 makes the second pass vertical only.
            GLES20.glUniform1f(this.texelWidthLocation, 0.0F);
            // If getBoundsHeight() is 0 or less, the width value stands in for the height.
            float h = (getBoundsHeight() > 0.0F) ? 
                getBoundsHeight() : w;
            GLES20.glUniform1f(this.texelHeightLocation, radius / h);

            GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
            GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
            GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, this.textureBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Uploads the current MVP for the horizontal pass; overriding this lets a subclass transform
     * that pass alone.
     */
    public void applyPassOneMatrix() {
        this.matrixStack.push();
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.matrixStack.getMvpMatrix(), 0);
        this.matrixStack.pop();
    }

    /**
     * Does the same upload for the vertical pass.
     */
    public void applyPassTwoMatrix() {
        this.matrixStack.push();
        GLES20.glUniformMatrix4fv(this.vMatrixLocation, 1, false, this.matrixStack.getMvpMatrix(), 0);
        this.matrixStack.pop();
    }

    @Override
    public void onInitProgram(int program) {
        // texelWidthOffset and texelHeightOffset hold the sampling steps for each pass.
        super.onInitProgram(program);
        this.texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        this.texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
    }
}
