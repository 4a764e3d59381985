package com.quavolin.selfie.camera.beauty.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Static helpers for GLES 2.0 programs, shaders and textures. Every call needs a current GL
 * context on the calling thread.
 */
public abstract class GlUtil {
    public static final String TAG;

    /**
     * Identity matrix for general use.  Don't modify or life will get weird.
     */
    public static final float[] IDENTITY_MATRIX;
    static {
        TAG = "b";
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }


    /**
     * Returns a scale matrix that fits content of the given size into a texture of the given size.
     */
    public static float[] aspectFitMatrix(float textureWidth, float textureHeight, float contentWidth, float contentHeight) {
        // viewAspect is (texture ratio) / (content ratio). For a 1080x1920 texture with 1920x1080
        // content: 1080*1080/1920/1920 ≈ 0.316, so scaleY = 0.316 and scaleX = 1. A zero height or
        // width yields Infinity or NaN.
        float viewAspect = textureWidth * contentHeight / textureHeight / contentWidth;
        float scaleX, scaleY;
        // The axis with spare room shrinks, so the other axis fills the texture exactly.
        if (viewAspect > 1.0f) {
            scaleX = 1.0f / viewAspect;
            scaleY = 1.0f;
        } else {
            scaleX = 1.0f;
            scaleY = viewAspect;
        }

        float[] modelView = new float[16];
        Matrix.setIdentityM(modelView, 0);
        Matrix.scaleM(modelView, 0, scaleX, scaleY, 1f);

        return modelView;
    }

    /**
     * Checks to see if a GLES error has been raised.
     */
    public static void checkGlError(String op) {
        // Reading the error also clears it in GL. The caller is never stopped or told about it.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
        }
    }

    /**
     * Checks to see if the location we obtained is valid.  GLES returns -1 if a label
     * could not be found, but does not set the GL error.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            String msg = "Unable to locate '" + label + "' in program";
        }
    }

    /**
     * Creates a new program from the supplied vertex and fragment shaders.
     *
     * @return A handle to the program, or 0 on failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // Returns before compiling the fragment shader when the vertex shader fails.
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link deletes the program and returns 0, the same failure value as a shader
        // error.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Compiles the provided shader source.
     *
     * @return A handle to the shader, or 0 on failure.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // 0 is GL_FALSE; the failed shader is deleted and 0 returned.
        if (compiled[0] == 0) {
            String log = " " + GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }


    public static int loadTexture(Bitmap bmp) {

        int textureHandle[] = new int[1];

        // -1 means no usable bitmap; no texture name is generated then.
        if (bmp == null || bmp.isRecycled()) {
            return -1;
        }

        GLES20.glGenTextures(1, textureHandle, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        checkGlError("glBindTexture");

        // The default min filter uses mipmaps. None are built here, so without LINEAR the texture
        // would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError("loadImageTexture");

        // Uploads level 0 in the bitmap's own format. The texture stays bound to GL_TEXTURE_2D on
        // return.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        checkGlError("loadImageTexture");

        return textureHandle[0];
    }

    public static FloatBuffer toFloatBuffer(float[] array) {
        // 4 bytes per float, e.g. 8 floats take 32 bytes. The buffer is direct and in native order
        // because GL reads native memory. Its position is reset to 0 so reads start at the first
        // element.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(array)).position(0);
        return buffer;
    }
}
