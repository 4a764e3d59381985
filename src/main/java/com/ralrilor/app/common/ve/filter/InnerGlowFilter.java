/*
 * Composites two textures with a glow shader driven by curve configs. The first segment's texture
 * goes to unit 0 and the second's to unit 1, or the first again when only one is given. The
 * inherited config list this.segments is evaluated at the progress ratio: type 19 sets the glow
 * colour from RGB curves, 1 and 2 set translation, 5 sets rotation, and 18 sets a mask colour
 * whose alpha is the curve value. The quad is drawn once with the mask off. It is drawn again with
 * alpha blending and the mask on only when some type-18 config yields more than zero. Uniforms are
 * reset before each draw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.List;

public class InnerGlowFilter extends BaseGlFilter {

    /* 输入纹理 */
    private int blendTextureHandle;
    /**
     * Uniform handles are located once in onInitProgram and stay valid only for that program.
     */
    private int innerGlowColorHandle;
    private int transXHandle;
    private int transYHandle;
    private int rotateHandle;
    private int showMaskHandle;
    private int maskColorHandle;
    private final float vertexCoords[];
    private final float textureCoords[];
    /**
     * These buffers are static, so every instance shares them and each constructor replaces them
     * with its own quad.
     */
    private static FloatBuffer vertexBuffer, textureBuffer;
    /**
     * This stack has its own frustum and camera set in onInitProgram and no model transform, so
     * every draw uploads the same matrix.
     */
    protected MatrixStack modelMatrix3 = new MatrixStack();

    public InnerGlowFilter() {
        super("simpleMatrix2.vsh", "innerglow.fsh");
        vertexCoords = getQuadVertices();
        textureCoords = getTexCoords();
        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);
    }

    /**
     * Glow colour and mask colour are not reset here, so they keep whatever was last uploaded when
     * no config sets them.
     */
    private void resetUniforms() {
        GLES20.glUniform1i(showMaskHandle, 0);
        GLES20.glUniform1f(transXHandle, 0);
        GLES20.glUniform1f(transYHandle, 0);
        GLES20.glUniform1f(rotateHandle, 0);
    }

    /**
     * Returns true at the first type-18 config whose curve value exceeds 0. A null or empty list,
     * or mask values of 0, mean no second draw.
     */
    private boolean hasMaskSegment(List<SegmentCurveConfig> segments, float ratio) {
        if (segments == null || segments.size() <= 0) {
            return false;
        }
        boolean hasMask = false;
        for (SegmentCurveConfig config : segments) {
            int id = config.getType();
            switch (id) {
            case 18: // mask segment
                hasMask = config.applyCurves(ratio) > 0.0f;
                if (hasMask) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Every config's curves are evaluated before the switch, and types without a case are ignored.
     * With several configs of the same type, the last one uploaded wins.
     */
    private void applySegments(List<SegmentCurveConfig> segments, float ratio, boolean showMask) {
        for (SegmentCurveConfig config : segments) {
            int id = config.getType();
            float value = config.applyCurves(ratio);
            switch (id) {
            case 19: // color segment
                if (config == null) {
                    break;
                }
                Curve redCurve = config.getRedCurve();
                Curve greenCurve = config.getGreenCurve();
                Curve blueCurve = config.getBlueCurve();

                // If any colour curve is missing, the glow colour is not uploaded and keeps its
                // previous value.
                if (redCurve == null || greenCurve == null || blueCurve == null) {
                    break;
                }
                float redValue = redCurve.evaluate(ratio);
                float greenValue = greenCurve.evaluate(ratio);
                float blueValue = blueCurve.evaluate(ratio);
                float[] rgb = {redValue, greenValue, blueValue};
                GLES20.glUniform3fv(innerGlowColorHandle, 1, rgb, 0);
                break;
            case 18: // mask segment
                if (showMask) {
                    float[] weights = config.getWeights();
                    // The mask is uploaded only with exactly three weights. The curve value
                    // becomes the alpha; for example, weights (1,0,0) and value 0.4 give rgba
                    // (1,0,0,0.4).
                    if (weights != null && weights.length == 3) {
                        GLES20.glUniform1i(showMaskHandle, 1);
                        float[] rgba = {weights[0], weights[1], weights[2], value};
                        GLES20.glUniform4fv(maskColorHandle, 1, rgba, 0);
                    }
                }
                break;
            case 1: // translate x
                GLES20.glUniform1f(transXHandle, value);
                break;
            case 2: // translate y
                GLES20.glUniform1f(transYHandle, value);
                break;
            case 5: // rotate
                GLES20.glUniform1f(rotateHandle, value);
                break;
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... props) {
        if (segments.size() < 1 || props.length != 1) {
            return;
        }
        // this.segments holds the curve configs, which are separate from the segments parameter
        // holding the textures. Without configs nothing is drawn.
        if (this.segments == null) {
            return;
        }
        int topTexture = segments.get(0).source.getTextureId();
        // With one segment, the same texture is sampled on both units.
        int bottomTexture = segments.size() == 1 ? segments.get(0).source.getTextureId() : segments.get(1).source.getTextureId();
        float ratio = props[0];
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, topTexture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bottomTexture);
        // blendImageTexture reads unit 1 and the main sampler reads unit 0, matching the binds
        // above.
        GLES20.glUniform1i(blendTextureHandle, 1);
        GLES20.glUniform1i(this.imageTextureLocation, 0);
        vertexBuffer.position(0);
        textureBuffer.position(0);
        modelMatrix3.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, modelMatrix3.getMvpMatrix(), 0);
        modelMatrix3.pop();
        // Clears any mask, translation or rotation left from the previous frame's second draw.
        resetUniforms();
        // 1. Draw bottom layer
        applySegments(this.segments, ratio, false);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // 2. Draw top layer
        if (hasMaskSegment(this.segments, ratio)) {
            // The blend function is set only for the second draw, so the first draw uses whatever
            // blend function is already current.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Unit 0 is rebound because the first draw ends by unbinding from the active unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, topTexture);
            vertexBuffer.position(0);
            textureBuffer.position(0);
            modelMatrix3.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, modelMatrix3.getMvpMatrix(), 0);
            modelMatrix3.pop();
            // The reset runs again so uniforms from the first draw do not linger before the masked
            // settings are applied.
            resetUniforms();
            applySegments(this.segments, ratio, true);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        // Blending is left off for the next filter, but the blend function set above is not
        // restored.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int aProgram) {
        super.onInitProgram(aProgram);
        blendTextureHandle = GLES20.glGetUniformLocation(aProgram, "blendImageTexture");
        innerGlowColorHandle = GLES20.glGetUniformLocation(aProgram, "innerGlowColor");
        transXHandle = GLES20.glGetUniformLocation(aProgram, "transXValue");
        transYHandle = GLES20.glGetUniformLocation(aProgram, "transYValue");
        rotateHandle = GLES20.glGetUniformLocation(aProgram, "rotate");
        showMaskHandle = GLES20.glGetUniformLocation(aProgram, "showMask");
        maskColorHandle = GLES20.glGetUniformLocation(aProgram, "maskColor");
        // The near plane at 1 and far plane at 9 with the camera at z=2 place the quad at z=0
        // inside the view volume.
        modelMatrix3.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        modelMatrix3.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
