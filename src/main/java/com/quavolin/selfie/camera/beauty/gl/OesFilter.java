/*
 * Draws an external OES texture onto a full-rectangle mesh placed by a 4x4 transform matrix. The
 * constructor passes vertex and fragment shader source to GlFilter, which compiles the program,
 * builds the mesh and then calls getLocations. getLocations looks up the attribute and uniform
 * handles that draw uses each frame.
 */
package com.quavolin.selfie.camera.beauty.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Implements a filter based on GL_TEXTURE_EXTERNAL_OES.
 */
public class OesFilter extends GlFilter {

    /**
     * These handles are filled in by getLocations while the GlFilter constructor runs, so the
     * fields must keep no initializers; initializers would run afterwards and reset them.
     */
    private int mvpMatrixHandle;
    private int positionHandle;
    private int texCoordHandle;

    public OesFilter() {
        super("uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec2 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTextureCoord = aTextureCoord;\n" +
                "}\n",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform samplerExternalOES sTexture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n");
    }

    @Override
    public void draw(int textureId, int frameWidth, int frameHeight, float[] transform) {
        GlUtil.checkGlError("draw start");

        // Use our program
        GLES20.glUseProgram(programHandle);
        GlUtil.checkGlError("glUseProgram");

        // Setup textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The shader never sets sTexture, so it keeps its default unit 0, which is why the texture
        // is bound on GL_TEXTURE0.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // Setup uniforms
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, transform, 0);
        // The vertex shader multiplies each position by this matrix as uMVPMatrix * aPosition.
        GlUtil.checkGlError("glUniformMatrix4fv");

        // Connect vertexBuffer to "aPosition" (2 floats per vertex, 8-byte stride).
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // A stride of 8 is two 4-byte floats per vertex; the texture coordinates below use the
        // same layout.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT,
                false, 8, mesh.getVertexBuffer());
        GlUtil.checkGlError("glVertexAttribPointer");

        // Connect texBuffer to "aTextureCoord" (2 floats per vertex, 8-byte stride).
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                false, 8, mesh.getTexCoordBuffer());
        GlUtil.checkGlError("glVertexAttribPointer");

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mesh.getVertexCount());
        // Draws mesh.getVertexCount() vertices as a triangle strip.
        GlUtil.checkGlError("glDrawArrays");

        // Done -- Unbind everything
        GLES20.glDisableVertexAttribArray(positionHandle);
        // Disabling the attributes and unbinding the texture and program leaves no filter state
        // bound for the next GL user.
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    protected Mesh createMesh() {
        // The mesh's vertex and texture coordinate buffers feed the two attributes in draw.
        return new Mesh(Mesh.Shape.FULL_RECTANGLE);
    }

    @Override
    protected void getLocations() {
        // Get attributes
        positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        GlUtil.checkLocation(positionHandle, "aPosition");
        // The names looked up here must match the shader source passed in the constructor.
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        GlUtil.checkLocation(texCoordHandle, "aTextureCoord");

        // Get uniforms
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        GlUtil.checkLocation(mvpMatrixHandle, "uMVPMatrix");
    }
}
