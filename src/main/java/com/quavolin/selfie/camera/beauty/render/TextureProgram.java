/*
 * Links a fixed pass-through vertex shader with a fragment shader the caller supplies. It draws a
 * full-viewport quad as a four-vertex triangle strip that samples one texture from unit 0. draw
 * chooses texture coordinates flipped for the screen or unflipped for an offscreen target. The
 * static helpers create and delete an RGBA texture paired with a framebuffer that draws into it.
 * Every call goes to GLES20 and needs the GL context current on the calling thread.
 */
package com.quavolin.selfie.camera.beauty.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL program that draws one 2D texture over the whole viewport through a fragment shader
 * (uniform sampler2D uTex, varying vec2 vTex). Needs a current GL context.
 */
public class TextureProgram {
    /**
     * Positions pass through unchanged, so the quad spans clip space -1..1, and aTex is handed on
     * to the fragment shader as vTex.
     */
    static final String VERTEX = "attribute vec4 aPos;\nattribute vec2 aTex;\nvarying vec2 vTex;\n"
        + "void main(){ gl_Position = aPos; vTex = aTex; }";
    public static final String COPY = "precision mediump float;\nvarying vec2 vTex;\nuniform sampler2D uTex;\n"
        + "void main(){ gl_FragColor = texture2D(uTex, vTex); }";
    /**
     * Corners run bottom-left, bottom-right, top-left, top-right, which a triangle strip draws as
     * two triangles.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    // Row 0 of the texture at the bottom (into a texture) or at the top (onto the screen).
    private static final float[] TEX_SAME = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The same corners with v replaced by 1 - v.
     */
    private static final float[] TEX_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final int program;
    private final FloatBuffer positions = buffer(POSITIONS);
    private final FloatBuffer texSame = buffer(TEX_SAME);
    private final FloatBuffer texFlipped = buffer(TEX_FLIPPED);

    public TextureProgram(String fragmentShader) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL reads client-side attribute arrays only from direct, native-order memory; at 4 bytes
        // per float, 8 floats take 32 bytes.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Position is reset to 0 so that GL reads from the first value.
        b.put(values).position(0);
        return b;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    /** Makes the program current; set uniforms after this, then call draw. */
    public int use() {
        GLES20.glUseProgram(program);
        return program;
    }

    public void draw(int textureId, boolean toScreen) {
        GLES20.glUseProgram(program);
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, toScreen ? texFlipped : texSame);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads texture unit 0, the unit the texture was just bound on.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes are disabled again so that a later program does not read these arrays.
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aTex);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }

    /** A width x height RGBA texture with a framebuffer drawing into it: {texture, framebuffer}. */
    public static int[] createTarget(int width, int height) {
        int[] tex = new int[1];
        int[] fbo = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge plus linear filtering without mipmaps keeps a non-power-of-two texture
        // complete under GLES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A null pixel pointer only allocates storage, and the contents stay undefined until
        // something draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex[0], 0);
        // Rebinds the default framebuffer, so drawing goes to the screen until the caller binds
        // the returned one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return new int[]{tex[0], fbo[0]};
    }

    public static void deleteTarget(int[] target) {
        if (target != null) {
            // Expects the {texture, framebuffer} order that createTarget returns.
            GLES20.glDeleteFramebuffers(1, new int[]{target[1]}, 0);
            GLES20.glDeleteTextures(1, new int[]{target[0]}, 0);
        }
    }
}
