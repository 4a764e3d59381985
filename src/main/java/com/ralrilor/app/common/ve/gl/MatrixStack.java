/*
 * Keeps projection, view and model matrices for OpenGL drawing. The transform methods change only
 * the model matrix. push and pop save and restore it on a fixed 10-deep stack. getMvpMatrix
 * multiplies the three matrices as projection × view × model. Projection and view start as all
 * zeros, so setFrustum or setOrtho and setLookAt must be called before getMvpMatrix, or the
 * product is all zeros.
 */
package com.ralrilor.app.common.ve.gl;

import android.opengl.Matrix;

public class MatrixStack {
    /**
     * Shared by every instance. Slots 0 to 15 hold the rotation built by rotateAroundAxis, and
     * slots 16 to 31 hold its product with the model. The synchronized block keeps concurrent
     * callers from overwriting each other's values.
     */
    private static final float[] SCRATCH = new float[32];
    float[] mvpMatrix = new float[16];
    private float[] projectionMatrix  = new float[16];
    private float[] viewMatrix  = new float[16];
    private float[] modelMatrix  = new float[16];
    private final float[] viewModelMatrix = new float[16];
    // 模型矩阵栈
    float[][] matrixStack = new float[10][16];
    // 记录当前图形矩阵的层数
    int stackTop = -1;


    public MatrixStack() {
        // The model matrix starts as the identity, so drawing before any transform leaves geometry
        // unchanged.
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * View × model is formed first, then projection × that. The returned array is the internal
     * mvpMatrix and is overwritten by the next call.
     */
    public float[] getMvpMatrix() {
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0);
        return mvpMatrix;
    }

    //出栈
//将最近保护的矩阵信息重新赋给当前的变换矩阵
    public void pop(){
        for(int i=0; i<16; i++){
            modelMatrix[i]=matrixStack[stackTop][i];
        }
        stackTop--;
    }

    //进栈
//保护当前变换矩阵信息
    public void push(){
        stackTop++;
        for(int i=0;i<16;i++){
            matrixStack[stackTop][i]=modelMatrix[i];
        }
    }
//沿着xyz任意轴的平移
    public void translate(float x, float y, float z){
        // Matrix.translateM multiplies on the right, so each call acts in the frame left by the
        // earlier transforms.
        Matrix.translateM(modelMatrix,0,x,y,z);
    }
//旋转的方法
    public void rotate(float angle,float x,float y, float z){
        // The angle is in degrees, and the axis runs through the current origin.
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    //常有的变换阵
//放缩变换
    public void scale(float x, float y, float z){
        Matrix.scaleM(modelMatrix, 0, x, y, z);
    }

    public void setLookAt(float eyeX, float eyeY, float eyeZ,
                          float centerX, float centerY, float centerZ,
                          float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ,
                centerX, centerY, centerZ,
                upX, upY, upZ);
    }

    public void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * Rotates the model by angle degrees about the line through two points: point, and the point
     * given as direction. Example: point (0,0,0), direction (0,0,1) and angle 90 give cos ≈ 0 and
     * sin = 1. SCRATCH[1] becomes 1, SCRATCH[4] becomes −1, and the translation terms are 0, which
     * is a quarter turn about z. Two equal points give a zero norm and NaN entries.
     */
    public void rotateAroundAxis(float[] point, float[] direction, float angle) {

        synchronized (SCRATCH) {
            float a = point[0];
            float b = point[1];
            float c = point[2];
            float e = direction[0];
            float f = direction[1];
            float g = direction[2];

            float u = e - a;
            float v = f - b;
            float w = g - c;

            //将旋转轴 u化为单位向量：
            float norm = (float) Math.sqrt(Math.pow(u, 2) + Math.pow(v, 2) + Math.pow(w, 2));
            u /= norm;
            v /= norm;
            w /= norm;
            float uu = u * u;
            float vv = v * v;
            float ww = w * w;
            //计算正弦与余弦值：
            float sin = (float) Math.sin(angle * 0.017453292F);
            float cos = (float) Math.cos(angle * 0.017453292F);

            // The matrix is laid out column-major, as android.opengl.Matrix expects. Entries 12 to
            // 14 shift the result so the rotation happens about the line rather than the origin.
            SCRATCH[0] = uu + (vv + ww) * cos;
            SCRATCH[1] = u * v * (1 - cos) + w * sin;
            SCRATCH[2] = u * w * (1 - cos) - v * sin;
            SCRATCH[3] = 0.f;

            SCRATCH[4] = u * v * (1 - cos) - w * sin;
            SCRATCH[5] = vv + (uu + ww) * cos;
            SCRATCH[6] = v * w * (1 - cos) + u * sin;
            SCRATCH[7] = 0.f;

            SCRATCH[8] = u * w * (1 - cos) + v * sin;
            SCRATCH[9] = v * w * (1 - cos) - u * sin;
            SCRATCH[10] = ww + (uu + vv) * cos;
            SCRATCH[11] = 0.f;

            SCRATCH[12] = (a * (vv + ww) - u * (b * v + c * w)) * (1 - cos) + (b * w - c * v) * sin;
            SCRATCH[13] = (b * (uu + ww) - v * (a * u + c * w)) * (1 - cos) + (c * u - a * w) * sin;
            SCRATCH[14] = (c * (uu + vv) - w * (a * u + b * v)) * (1 - cos) + (a * v - b * u) * sin;
            SCRATCH[15] = 1.f;

            // The product is written to offset 16 because Matrix.multiplyMM does not allow the
            // result to overlap its inputs. It is then copied back into the model.
            Matrix.multiplyMM(SCRATCH, 16, modelMatrix, 0, SCRATCH, 0);
            System.arraycopy(SCRATCH, 16, modelMatrix, 0, 16);
        }
    }

}
