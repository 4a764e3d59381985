/*
 * Draws a transition frame in three layers: the first segment's texture blurred by the inherited
 * blur passes while spun about the view axis, an optional second segment's texture as a backdrop,
 * then the first texture unblurred on top and tilted about the vertical axis. onDraw derives both
 * angles from its single progress value and stores them in fields. The pass callbacks and
 * setParams, called from inherited code, read those fields, so the angles must be set before blur
 * runs. At progress 1 both angles are zero.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

public class BlackBorderBlurFilter2 extends TexturePassFilter {

    /**
     * Degrees about the z axis, read by both blur passes. For example, progress 0 gives 45.
     */
    private float spinAngle;
    /**
     * Degrees about the y axis for the unblurred top layer. For example, progress 0 gives -80.
     */
    private float tiltAngle;

    public BlackBorderBlurFilter2() {
        super("simpleMatrix2.vsh", "blackborderwithblur.fsh");
    }

    /**
     * Push and pop keep the rotation out of the shared stack, so later draws start from the
     * unrotated view.
     */
    private void uploadTiltedMatrix() {
        matrixStack.push();
        matrixStack.rotate(tiltAngle, 0, 1, 0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... props) {
        // At least one segment and exactly one prop are required; anything else draws nothing.
        if (segments.size() <= 0 || props.length != 1) {
            return;
        }
        int textureID = segments.get(0).source.getTextureId();
        float progress = props[0];
        // Computed before blur because applyPassOneMatrix and applyPassTwoMatrix read these fields
        // during the passes.
        spinAngle = computeSpin(progress);
        tiltAngle = computeTilt(progress);
        /*
            Pass 1: blur
         */
        blur(1.4f, textureID);

        /*
            Pass 2: blend the layers
         */
        GLES20.glEnable(GLES20.GL_BLEND);
        /* 画底层 */
        if (segments.size() > 1) {
            // The backdrop is drawn only when a second segment is supplied; otherwise the blurred
            // layer sits directly under the top layer.
            drawTexture(2.0f, segments.get(1).source.getTextureId());
        }

        /* 画顶层 */

        //set the camera position (View matrix)
        matrixStack.setLookAt(0, 0f, 2.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        // The top layer samples the original, unblurred texture through unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        // Set the sampler to texture unit 0
        GLES20.glUniform1i(imageTextureLocation, 0);
        // Rewind the vertex and texture coordinate buffers
        vertexBuffer.position(0);
        textureBuffer.position(0);

        // The top layer uploads needScale 1 and zero texel sizes, while the blur passes upload
        // needScale 0.
        uploadTiltedMatrix();
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        GLES20.glUniform1i(needScaleLocation, 1);
        // Draw the quad
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);
        // Four vertices in a strip form the quad, read as two floats (8 bytes) per vertex.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Blending is switched off again so the next filter starts without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void applyPassOneMatrix() {
        // Both passes upload the same spin matrix, so the blurred image turns as one piece.
        matrixStack.push();
        matrixStack.rotate(spinAngle, 0, 0, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void applyPassTwoMatrix() {
        matrixStack.push();
        matrixStack.rotate(spinAngle, 0, 0, 1);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void setParams(float... props) {
        // The props are ignored; this uploads only the current tilt and clears needScale.
        uploadTiltedMatrix();

        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void onInitProgram(int aProgram) {
        super.onInitProgram(aProgram);
        // The near plane at 1 and the far plane at 9 enclose the quad, which onDraw views from a
        // camera at z=2.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
    }

    private float computeSpin(float progress) {
        // Falls linearly to 0 as progress reaches 1; progress 0.5 gives 45 × 0.5 = 22.5 degrees.
        return 45 * (1 - progress);
    }

    private float computeTilt(float progress) {
        // Progress 0.5 gives -80 × 0.5 = -40 degrees, and progress 1 gives 0, leaving the top
        // layer facing the camera.
        return -80 * (1 - progress);
    }
}
