package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

public class ColorMatrixFilter extends TextureFilter {

    private float intensity;
    // 4x4 Matrix, it should be transposed by another matrix [x, y, z, w],
    // such as:
    // the matrix m read by us is [x1,x2,x3,x4,y1,y2…], the load by OpenGL is
    // [x1,y1,z1,w1,x2…]
    // so OpenGL get [x1,x2,x3,x4] in [m1, m2, m3, m4]
    private float[] colorMatrix;

    private int colorMatrixHandle;
    private int intensityHandle;

    public ColorMatrixFilter(float intensity) {
        // The default 16-value matrix is used unchanged at the given intensity.
        this(intensity, new float[]{0.3588f, 0.7044f, 0.1368f, 0.0f,
                0.2990f, 0.5870f, 0.1140f, 0.0f,
                0.2392f, 0.4696f, 0.0912f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }

    @Override
    public void onInitProgram(int aProgram) {
        colorMatrixHandle = GLES20.glGetUniformLocation(aProgram, "colorMatrix");
        intensityHandle = GLES20.glGetUniformLocation(aProgram, "intensity");
    }

    @Override
    public void applyUniforms(float... props) {
        // Both uniforms are sent on every draw, and props are ignored.
        GLES20.glUniform1f(intensityHandle, intensity);
        // With transpose false, the array must hold 16 floats in the order described above.
        GLES20.glUniformMatrix4fv(colorMatrixHandle, 1, false, colorMatrix, 0);
    }

    /**
     * The array is kept by reference, so later changes by the caller show up on the next draw.
     */
    public ColorMatrixFilter(float intensity, float[] colorMatrix) {
        super("simple.vsh", "colormatrix.fsh");
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }
}
