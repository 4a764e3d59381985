/*
 * Draws a source frame through a blur shader in up to three textured passes: the first input via
 * drawTexture, then a second input blended over it when present, then the first input again as a
 * full quad with needScale set. The projection is fixed once in onInitProgram and the camera is
 * set in onDraw. applyMatrix uploads the resulting MVP for each pass, and setParams uploads it
 * with needScale cleared.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

public class BlackBorderBlurFilter extends TexturePassFilter {
    public BlackBorderBlurFilter() {
        super("simpleMatrix2.vsh", "blackborderwithblur.fsh");
    }

    /**
     * Uploads the stack's current MVP matrix; the push/pop pair leaves the stack unchanged.
     */
    private void applyMatrix() {
        matrixStack.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
    }

    @Override
    public void onDraw(List<SegmentItem> sources, float... params) {
        // Needs at least one source and exactly one param; otherwise nothing is drawn and blending
        // is left untouched.
        if (sources.size() <= 0 || params.length != 1) {
            return;
        }
        int inputTextureId = sources.get(0).source.getTextureId();
        drawTexture(1.4f, inputTextureId);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The second input, if any, is drawn with blending on, so it composites over the first.
        if (sources.size() > 1) {
            drawTexture(2f, sources.get(1).source.getTextureId());
        }
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        vertexBuffer.position(0);
        textureBuffer.position(0);
        applyMatrix();
        GLES20.glUniform1f(texelWidthLocation, 0f);
        GLES20.glUniform1f(texelHeightLocation, 0f);
        GLES20.glUniform1i(needScaleLocation, 1);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void setParams(float... frameTimes) {
        applyMatrix();
        GLES20.glUniform1i(needScaleLocation, 0);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
    }
}
