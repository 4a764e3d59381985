/*
 * Draws the first source as one quad whose scale (around an anchor), X/Y translation and
 * horizontal blur follow the curve configs in the inherited segments list at the current progress.
 * onDraw uploads the MVP, resets the shader parameters with resetParams, lets applySegments set
 * them from each config, and draws. When blendEnabled is set, it draws the same quad a second time
 * with blending on. onInitProgram must run first to find the uniform locations and set the fixed
 * frustum and camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

public class ScaleTranslateBlurFilter extends BaseGlFilter {
    private final float[] vertices = getQuadVertices();
    private final float[] texCoords = getTexCoords();

    /**
     * Static, so every instance shares these buffers, and each constructor rebuilds them from the
     * default quad and texture coordinates.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;

    protected MatrixStack matrixStack = new MatrixStack();

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int transXLocation;
    private int transYLocation;
    private int scaleLocation;
    private int mirrorLocation;
    private int scaleAnchorXLocation;
    private int scaleAnchorYLocation;

    public ScaleTranslateBlurFilter() {
        super("simpleMatrix2.vsh", "scaletranxy_gaussianblur.fsh");
        vertexBuffer = toFloatBuffer(vertices);
        texCoordBuffer = toFloatBuffer(texCoords);
    }

    /**
     * These defaults give an untransformed, unblurred draw: scale 1 around the center (0.5, 0.5),
     * no offset and zero blur steps. They matter because uniforms keep their last values between
     * draws.
     */
    private void resetParams() {
        GLES20.glUniform1f(scaleAnchorXLocation, 0.5f);
        GLES20.glUniform1f(scaleAnchorYLocation,0.5f);
        GLES20.glUniform1f(scaleLocation, 1.0f);
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
        GLES20.glUniform1f(transXLocation, 0);
        GLES20.glUniform1f(transYLocation, 0);
    }

    /**
     * Every config is applied at every progress, with no range check. Its curve is evaluated there
     * and the result goes to the uniform for its type, so a later config of the same type
     * overrides an earlier one. Types other than 8, 1, 2 and 9 are ignored, and the mirror flag is
     * set to 1 afterwards.
     */
    private void applySegments(List<SegmentCurveConfig> segments, float progress) {
        for (SegmentCurveConfig config : segments) {
            int type = config.getType();
            float value = config.applyCurves(progress);
            switch (type) {
                case 8:
                    // Scale uses the config's center as its anchor, replacing the reset default of
                    // (0.5, 0.5).
                    PointF center = config.getCenter();
                    GLES20.glUniform1f(scaleAnchorXLocation, center.x);
                    GLES20.glUniform1f(scaleAnchorYLocation, center.y);
                    GLES20.glUniform1f(scaleLocation, value);
                    break;
                case 1:
                    GLES20.glUniform1f(transXLocation, value);
                    break;
                case 2:
                    GLES20.glUniform1f(transYLocation, value);
                    break;
                case 9:
                    // The blur value is turned into a texture-space step by dividing by the output
                    // width, e.g. 4 / 1080 ≈ 0.0037. ScreenUtils.getScreenWidth() is used when the width is not
                    // positive.
                    float max = outputWidth > 0 ? outputWidth :
                            ScreenUtils.getScreenWidth();
                    GLES20.glUniform1f(texelWidthLocation, value / max);
                    // Blur is horizontal only; the vertical step stays 0.
                    GLES20.glUniform1f(texelHeightLocation, 0);
                    break;
                default:
                    break;
            }
        }
        GLES20.glUniform1i(mirrorLocation, 1);
    }

    @Override
    public void onDraw(List<SegmentItem> sources, float... params) {
        // Needs at least one source and exactly one param (the progress); with null or empty
        // segments nothing is drawn.
        if (sources.size() <= 0 || params.length != 1) {
            return;
        }
        // Only the first source is used, even if more are given.
        int textureId = sources.get(0).source.getTextureId();
        float progress = params[0];
        if (segments != null && segments.size() > 0) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTextureLocation, 0);
            vertexBuffer.position(0);
            texCoordBuffer.position(0);
            matrixStack.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
            // Reset before applying segments so values left in the program from an earlier draw
            // don't carry into this one.
            resetParams();
            applySegments(segments, progress);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The second draw skips resetParams, but applySegments sets the same values again.
            // Both passes therefore use the same uniforms, and the second is blended over the
            // first.
            if (blendEnabled) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(imageTextureLocation, 0);
                vertexBuffer.position(0);
                texCoordBuffer.position(0);
                matrixStack.push();
                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
                matrixStack.pop();
                applySegments(segments, progress);
                GLES20.glEnableVertexAttribArray(positionAttribLocation);
                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
                GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(positionAttribLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");

        scaleLocation = GLES20.glGetUniformLocation(program, "scaleValue");
        transXLocation = GLES20.glGetUniformLocation(program, "transXValue");
        transYLocation = GLES20.glGetUniformLocation(program, "transYValue");

        scaleAnchorXLocation = GLES20.glGetUniformLocation(program, "scaleAnchorX");
        scaleAnchorYLocation = GLES20.glGetUniformLocation(program, "scaleAnchorY");

        mirrorLocation = GLES20.glGetUniformLocation(program, "isMirror");

        // Projection and camera are fixed here; onDraw only uploads the resulting MVP.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9f);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
