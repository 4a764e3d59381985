/*
 * Base for filters that draw one texture with the blur program but no blur step, leaving each
 * subclass to set its own uniforms through setParams.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import java.nio.Buffer;

public abstract class TexturePassFilter extends TwoPassBlurFilter {

    /**
     * Location of the needScale uniform, found in onInitProgram for subclasses to set.
     */
    protected int needScaleLocation;

    public TexturePassFilter(String vShaderSource, String fShaderSource) {
        super(vShaderSource, fShaderSource);
    }

    /**
     * Called from drawTexture with the caller's params, after the texture is bound and before the
     * draw.
     */
    public abstract void setParams(float... params);

    /**
     * Does nothing for a negative texture id, and z places the camera on the z axis looking at the
     * origin. Both texel offsets are zeroed after setParams, so any offsets that setParams sets
     * are overwritten.
     */
    public void drawTexture(float z, int textureId, float... params) {
        if (textureId < 0) {
            return;
        }
        this.matrixStack.setLookAt(0.0F, 0.0F, z, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.imageTextureLocation, 0);

        ((Buffer) this.vertexBuffer).position(0);
        ((Buffer) this.textureBuffer).position(0);

        setParams(params);
        GLES20.glUniform1f(this.texelWidthLocation, 0.0F);
        GLES20.glUniform1f(this.texelHeightLocation, 0.0F);

        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glVertexAttribPointer(this.texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, this.textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.needScaleLocation = GLES20.glGetUniformLocation(program, "needScale");
    }
}
