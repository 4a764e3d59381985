package com.ralrilor.app.common.ve.filter;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.shader.GlUtil;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/**
 * Base for filters that draw one textured quad with a shader. Subclasses set their own uniforms in
 * applyUniforms.
 */
public abstract class TextureFilter extends BaseFilter {

    //----------------------------------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------------------------------
    public TextureFilter() {
        super("simple.vsh", "simple.fsh");
    }

    public TextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public TextureFilter(String vertexShader, String fragmentShader, Easing... easings) {
        super(vertexShader, fragmentShader, easings);
    }

    //----------------------------------------------------------------------------------------------
    // Customization
    //----------------------------------------------------------------------------------------------
    public abstract void applyUniforms(float... percents);

    /**
     * Both axes clamp to edge, the only wrap mode OpenGL ES 2.0 allows for non-power-of-two
     * textures. Override these to change how coordinates outside 0..1 sample.
     */
    public int getWrapS() {
        return GLES20.GL_CLAMP_TO_EDGE;
    }

    public int getWrapT() {
        return GLES20.GL_CLAMP_TO_EDGE;
    }

    private void applyTextureParams() {
        // These act on whatever texture is bound to GL_TEXTURE_2D, so they must run after
        // glBindTexture.
        GLES20.glTexParameteri(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, getWrapS());
        GLES20.glTexParameteri(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, getWrapT());
    }

    public void draw(int texture, Rect usage, RectF renderRect, RectF original, float... percents) {
        // New vertex and texture buffers are built on every call, from the bounds and original
        // rect and from usage and renderRect.
        draw(texture, getBuffers().createVertexBuffer(getBounds(), original), getBuffers().createTextureBuffer(usage, renderRect), usage, renderRect, original, percents);
    }

    /**
     * Draws a texture to the current Framebuffer.
     * Override this method to give a custom behavior to a filter.
     *
     * @param texture       Id of texture we want to draw, or -1 to draw without binding one.
     * @param vertexBuffer  Vertices buffer (TRIANGLE_STRIP).
     * @param textureBuffer Texture coordinates buffer (TRIANGLE_STRIP).
     * @param usage         Texture area you want to use on rendering.
     * @param textureRect   Render rectangle.
     * @param original      Original rectangle.
     * @param percents      Progress values passed to {@link #applyUniforms}.
     */
    public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, Rect usage, RectF textureRect, RectF original, float... percents) {
        // Nothing to draw until we are initialized
        if (!initialized) return;

        // Check for GL errors and make sure we have a program
        GlUtil.checkGlError();
        // The program is rebuilt when programId no longer names a program.
        if (!GLES20.glIsProgram(programId)) initProgram();

        // Use our shader program
        glUseProgram(programId);

        // Define transition
        glEnable(GL_BLEND);

        // Load the vertex data
        vertexBuffer.position(0);
        textureBuffer.position(0);

        glEnableVertexAttribArray(positionAttribLocation);
        // Positions have 3 floats per vertex and texture coordinates have 2. A stride of 0 means
        // the data is tightly packed.
        glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        glEnableVertexAttribArray(texCoordAttribLocation);
        glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        //应用定制的属性
        applyUniforms(percents);

        // With -1, texture unit 0, its wrap parameters and the sampler uniform are left as they
        // were.
        if (texture != -1) {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            applyTextureParams();
            GLES20.glUniform1i(imageTextureLocation, 0);
        }

        // Four strip vertices are drawn, so both buffers must hold at least four entries.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        // Unbinding the texture and disabling blending leaves GL state clean for the next filter.
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

}
