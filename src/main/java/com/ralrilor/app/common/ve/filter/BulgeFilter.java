/*
 * Draws the first two input textures as two full quads through a bulge distortion shader, with
 * blending on. Before each quad the fixed uniforms are reset, then the filter's segment curve
 * configs are evaluated at progress[0]. Configs with isEnabled() true act on the first layer and
 * the others on the second. Move and scale curves go into a pushed matrix that is uploaded and
 * then popped, so effects never build up across layers or frames, while a type-13 curve overrides
 * the shader's scale uniform. onInitProgram must run first to fetch uniform locations and set the
 * frustum and camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Desc:
 * Draws two layers with the bulge distortion shader.
 */
public class BulgeFilter extends BaseGlFilter {
    /**
     * Static, so every instance shares these two buffers, and each constructor call replaces them.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float[] vertexCoords = getQuadVertices();
    private final float[] texCoords = getTexCoords();
    private int radiusLocation;
    private int aspectRatioLocation;
    private int scaleLocation;
    private int centerLocation;
    protected MatrixStack matrixHelper = new MatrixStack();


    /**
     * Sent as the shader's "center" uniform on every pass by applyUniforms; nothing here changes
     * it.
     */
    private float[] centerValue = new float[]{0.5f, 0.5f};

    public BulgeFilter() {
        super("simpleMatrix2.vsh", "basicwithbulgedistortionbg.fsh");
        positionBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
    }

    /**
     * Resets the fixed uniforms before each layer so a type-13 value from the first layer does not
     * leak into the second. It must run before applySegmentEffects, whose curve value then
     * overwrites the 0 scale.
     */
    private void applyUniforms() {
        GLES20.glUniform2fv(centerLocation, 1, centerValue, 0);
        GLES20.glUniform1f(radiusLocation, 0.7f);
        GLES20.glUniform1f(scaleLocation, 0.0f);
        GLES20.glUniform1f(aspectRatioLocation, 1f);
    }

    /**
     * isEnabled() works here as a layer selector: only configs whose flag equals mainLayer are
     * applied, in list order, each on top of the current matrix. For example, a type-1 curve
     * giving 0.2 translates the layer by 0.2 on x, and a type-8 curve giving 1.5 scales x and y by
     * 1.5.
     */
    private void applySegmentEffects(boolean mainLayer, List<SegmentCurveConfig> segmentCurves, float progress) {
        for (SegmentCurveConfig curveConfig : segmentCurves) {
            if (curveConfig.isEnabled() != mainLayer) {
                continue;
            }
            int animCode = curveConfig.getType();
            float value = curveConfig.applyCurves(progress);
            // 1: move x, 2: move y, 8: scale xy, 13: bulge scale
            switch (animCode) {
                case 1:
                    matrixHelper.translate(value, 0, 0);
                    break;

                case 2:
                    matrixHelper.translate(0, value, 0);
                    break;

                case 8:
                    matrixHelper.scale(value, value, 0);
                    break;

                case 13:
                    GLES20.glUniform1f(scaleLocation, value);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... progress) {
        // Needs at least two input segments and one progress value; otherwise nothing is drawn.
        if (!(segments.size() > 1 && progress.length >= 1)) {
            return;
        }

        float progressNow = progress[0];
        // this.segments holds the curve configs, unlike the segments parameter, which holds the
        // input items; with no configs the method returns before drawing either layer.
        if (this.segments == null || this.segments.size() <= 0) {
            return;
        }

        int imgTexture1 = segments.get(0).source.getTextureId();
        int imgTexture2 = segments.get(1).source.getTextureId();

        // Blending stays on for both draws so the second layer composites over the first with
        // whatever blend function is current.
        GLES20.glEnable(GLES20.GL_BLEND);

        // Render first texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imgTexture1);
        GLES20.glUniform1i(imageTextureLocation, 0);

        ((Buffer) positionBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);
        applyUniforms();
        // Push before and pop after the upload: the MVP sent to GL includes this layer's effects,
        // and popping restores the base camera for the next layer.
        matrixHelper.push();
        applySegmentEffects(true, this.segments, progressNow);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixHelper.getMvpMatrix(), 0);
        matrixHelper.pop();

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // Both attributes are two floats per vertex (8-byte stride); the four vertices form one
        // quad as a triangle strip.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Render second texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The second layer uses the second segment's texture and the configs with isEnabled()
        // false, and is drawn after the first, so it lands on top.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imgTexture2);
        GLES20.glUniform1i(imageTextureLocation, 0);

        ((Buffer) positionBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);
        applyUniforms();
        matrixHelper.push();
        applySegmentEffects(false, this.segments, progressNow);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixHelper.getMvpMatrix(), 0);
        matrixHelper.pop();

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        scaleLocation = GLES20.glGetUniformLocation(program, "scale");
        radiusLocation = GLES20.glGetUniformLocation(program, "radius");
        centerLocation = GLES20.glGetUniformLocation(program, "center");
        aspectRatioLocation = GLES20.glGetUniformLocation(program, "aspectRatio");
        // With a ±0.25 frustum at near 1 and the camera at z=2 facing the origin, the visible
        // half-extent on the z=0 plane is 0.25 × 2 / 1 = 0.5.
        matrixHelper.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9);
        matrixHelper.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }


}
