/*
 * Uploads a per-frame MVP matrix and angle factor for a photo-wall transition driven by eased
 * progress. applyUniforms takes the progress and an enter/exit flag, picks the matching easing
 * curve, then tilts, scales and projects the quad through a matrix stack whose frustum and camera
 * are set in onInitProgram.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;

public class PhotoWallFilter extends TextureFilter {
    private MatrixStack matrix = new MatrixStack();    //矩阵操作工具类
    private int matrixLocation;  //顶点变换矩阵
    private int angleFactorLocation; //动画缩放角度位置
    private int rotateXAmount = 15;  //X旋转量
    private int rotateYAmount = 20;  //Y旋转量
    private float scaleStart = 1.98f;  //开始缩放比例
    private float scaleEnd = 1.0f;     //结束缩放比例
    private float angleAmount = -0.5f;   //角度缩放范围


    public PhotoWallFilter(Easing enterEasing, Easing exitEasing) {
        super("simpleMatrix.vsh", "photowallcontract.fsh", enterEasing, exitEasing);
    }

    @Override
    public void onInitProgram(int program) {
        matrixLocation = GLES20.glGetUniformLocation(program, "vMatrix");
        angleFactorLocation = GLES20.glGetUniformLocation(program, "angleFactor");
        matrix = new MatrixStack();
        matrix.setFrustum(-0.45f, 0.45f, -0.45f, 0.45f, 1.65f, 3.0f);
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);

    }

    @Override
    public void applyUniforms(float... floats) {
        // Expects {progress, flag}. Flag 0 uses the entering curve and 1 the exiting one; any
        // other flag keeps factor 0, which gives full tilt at scale 1.
        if (floats.length == 2) {
            int enter = (int) floats[1];
            float factor = 0.0f;
            float curScaleFactor = 1.0f;
            if (enter == 0) {
                factor = applyCurveAt(floats[0], 0);
                // Scale runs linearly from 1.98 down to 1.0; e.g. factor 0.5 gives 1.98 - 0.98 *
                // 0.5 = 1.49, with angleFactor -0.25.
                curScaleFactor = scaleStart + (scaleEnd - scaleStart) * factor;
                float angleBlur = angleAmount * factor;
                GLES20.glUniform1f(angleFactorLocation, angleBlur);
            } else if (enter == 1) {
                factor = applyCurveAt(floats[0], 1);
                curScaleFactor = 1.0f;
            }
            matrix.push(); //备份
            // Tilt shrinks as factor grows: at factor 0.5 it is 7.5 about X and 10 about Y.
            matrix.rotate(rotateXAmount * (1.0f - factor), 1.0f, 0.0f, 0.0f);
            matrix.rotate(rotateYAmount * (1.0f - factor), 0.0f, 1.0f, 0.0f);
            matrix.scale(curScaleFactor, curScaleFactor, curScaleFactor);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix.getMvpMatrix(), 0);
            matrix.pop(); //恢复
        }
    }
}
