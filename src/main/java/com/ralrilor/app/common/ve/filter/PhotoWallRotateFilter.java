/*
 * Draws a two-step photo-wall transition, where times[0] is the time within a step and times[1] is
 * the step number. Step 0 draws only the first segment's texture and tilts it from pitch -15° and
 * yaw -20° back to flat. Step 1 holds that base layer at the full tilt while shrinking it. It then
 * draws a second layer that untilts, zooms in and rolls about z, and swaps from the first
 * segment's texture to the second halfway through. Both layers share one vertex and
 * texture-coordinate buffer pair and the matrix stack prepared by onInitProgram, which must run
 * before onDraw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

public class PhotoWallRotateFilter extends BaseGlFilter {
    private MatrixStack modelMatrix2 = new MatrixStack();
    private int matrixLocation;
    private int stepLocation;
    /**
     * These are the start tilt in degrees for step 0 and for the base layer of step 1. rollEnd is
     * the total z roll of the top layer.
     */
    private int pitchStart = -15;
    private int yawStart = -20;
    private int rollEnd = -180;

    private float scaleFrom = 1.f;
    private float scaleTo = 0.9f;

    private float zoomFrom = 1.f;
    private float zoomTo = 1.75f;

    public PhotoWallRotateFilter(Easing... easing) {
        super("simpleMatrix.vsh", "photowallrotate.fsh", easing);
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... times) {
        // Any other number of times draws nothing. A step other than 0 or 1 draws only the base
        // layer, untransformed, with step uniform 0.
        if (times.length == 2) {
            int step = (int) times[1];
            float pitch = 0f;
            float yaw = 0f;
            int firstStep = 0;

            float rotateX = 0f;//出场
            float rotateY = 0f;
            float rotateZ1 = 0f;
            float rotateZ2 = 0f;

            float zoom = 1.0f;

            float scale = 1.f;
            if (step == 0) {
                float progress = applyCurveAt(times[0], 0);
                // At progress 0 the layer is tilted by (-15°, -20°), and at progress 1 both angles
                // reach 0.
                pitch = pitchStart * (1.f - progress);
                yaw = yawStart * (1.f - progress);
                //出来的角度
            } else if (step == 1) {
                float progress = applyCurveAt(times[0], 1);
                scale += (scaleTo - scaleFrom) * progress;//缩小
                //翻过来
                zoom = zoomFrom + (zoomTo - zoomFrom) * progress;

                // At progress 0.4, rotateZ1 is -72. At 0.6 it is -108, and rotateZ2, which is used
                // from then on, is 72; it ends at 0, so the second texture finishes upright.
                rotateZ1 = rollEnd * progress;
                rotateZ2 = -rollEnd * (1.f - progress);

                rotateX = pitchStart * (1.f - progress);
                rotateY = yawStart * (1.f - progress);
                pitch = pitchStart;
                yaw = yawStart;
                firstStep = 1;
            }

            //第一层  底部
            FloatBuffer vertices = getBuffers().createVertexBuffer(getBounds(), getBounds());
            // The texture coordinates come from the first segment's bounds and target. They are
            // reused for the top layer even when that layer samples the second segment.
            FloatBuffer texCoords = getBuffers().createTextureBuffer(segments.get(0).bounds, segments.get(0).target);
            GLES20.glEnable(GLES20.GL_BLEND);
            vertices.position(0);
            texCoords.position(0);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0, vertices);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);

            // push and pop keep the transforms from piling up, so each frame starts from the view
            // set in onInitProgram.
            modelMatrix2.push();
            modelMatrix2.rotate(pitch, 1.f, 0.f, 0.f);
            modelMatrix2.rotate(yaw, 0.f, 1.f, 0.f);
            modelMatrix2.scale(scale, scale, scale);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, modelMatrix2.getMvpMatrix(), 0);
            // Tells the shader which layer is being drawn: 0 in step 0, 1 for the base layer in
            // step 1, and 2 for the top layer.
            GLES20.glUniform1i(stepLocation, firstStep);
            modelMatrix2.pop();

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            SegmentItem segmentItem0 = segments.get(0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, segmentItem0.source.getTextureId());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDisable(GLES20.GL_BLEND);

            //上层
            if (step == 1) {
                GLES20.glEnable(GLES20.GL_BLEND);
                vertices.position(0);
                texCoords.position(0);
                GLES20.glEnableVertexAttribArray(positionAttribLocation);
                GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0, vertices);
                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);


                modelMatrix2.push();
                modelMatrix2.rotate(rotateX, 1.f, 0.f, 0.f);
                modelMatrix2.rotate(rotateY, 0.f, 1.f, 0.f);

                //旋转到水平方向时，另一个面到达视角
                if (rotateZ1 > -90.f) {
                    modelMatrix2.rotate(rotateZ1, 0.f, 0.f, 1.f);
                } else {
                    modelMatrix2.rotate(rotateZ2, 0.f, 0.f, 1.f);
                }

                //变成那个模型的大小
                modelMatrix2.scale(zoom, zoom, zoom);
                GLES20.glUniformMatrix4fv(matrixLocation, 1, false, modelMatrix2.getMvpMatrix(), 0);
                GLES20.glUniform1i(stepLocation, 2);
                modelMatrix2.pop();

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                if (rotateZ1 > -90.f) {
                    SegmentItem segmentItem00 = segments.get(0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, segmentItem00.source.getTextureId());
                } else {
                    SegmentItem segmentItem01 = segments.get(1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, segmentItem01.source.getTextureId());
                }
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(positionAttribLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glDisable(GLES20.GL_BLEND);
            }

        }
    }


    @Override
    public void onInitProgram(int program) {

        matrixLocation = GLES20.glGetUniformLocation(program, "vMatrix");
        stepLocation = GLES20.glGetUniformLocation(program, "step");

        // A fresh stack drops any state left from an earlier program. With near plane 1.65 and the
        // eye 2 units from the origin, the ±0.45 frustum spans about ±0.55 at z=0.
        modelMatrix2 = new MatrixStack();
        modelMatrix2.setFrustum(-0.45f, 0.45f, -0.45f, 0.45f, 1.65f, 3.f);
        modelMatrix2.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
