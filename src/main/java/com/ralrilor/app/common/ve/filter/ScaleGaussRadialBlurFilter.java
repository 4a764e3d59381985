/*
 * Draws full-screen quads from the sources, with translation, scale about an anchor, rotation, a
 * horizontal blur, a radial blur and a colored mask, all driven by SegmentCurveConfig curves
 * evaluated at the first ratio. onDraw clears, enables blending and runs up to three drawPass
 * calls. The first is a source layer from the source at index textureId when that index is not
 * negative. Next comes a background layer from the first other source, then a foreground layer
 * from that same source when a positive mask curve exists. Each drawPass resets the uniforms to
 * neutral defaults and then lets applyParams overwrite them from the configs of its layer.
 * onInitProgram must run first to fetch every uniform location and set the camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.List;

public class ScaleGaussRadialBlurFilter extends BaseGlFilter
{
   
    private int texelWidthLocation;
    private int texelHeightLocation;
    private int scaleValueLocation;
    private int transXLocation;
    private int transYLocation;
    private int isMirrorLocation;
    private int scaleAnchorXLocation;
    private int scaleAnchorYLocation;
    private int rotateLocation;
    private int radialBlurSizeLocation;
    private int radialBlurStepWidthLocation;
    private int radialBlurStepHeightLocation;

    private int showMaskLocation;
    private int maskColorLocation;
    
    private int isMirrorHorizontalLocation;

    /**
     * Builds the shared quad buffers that every drawPass rewinds and reads.
     */
    public ScaleGaussRadialBlurFilter()
    {
        super("simpleMatrix2.vsh", "scaletranxy_gaussradial_blur.fsh");
        positionBuffer = toFloatBuffer(positionVertices);
        texCoordBuffer = toFloatBuffer(texCoordVertices);

    }

    /**
     * Neutral values: anchor at the center 0.5, scale 1, zero offsets, no blur, no rotation and
     * showMask 0. Calling this before applyParams keeps an earlier pass's uniforms, such as the
     * foreground mask, out of the next pass; maskColor is left as it is and only showMask is
     * reset.
     */
    private void setDefaultUniforms() {
        
        GLES20.glUniform1f(scaleAnchorXLocation, .5f);
        GLES20.glUniform1f(scaleAnchorYLocation, .5f);
        GLES20.glUniform1f(scaleValueLocation, 1f);

        GLES20.glUniform1f(texelWidthLocation, 0);
        GLES20.glUniform1f(texelHeightLocation, 0);

        GLES20.glUniform1f(transXLocation, 0);
        GLES20.glUniform1f(transYLocation, 0);

        GLES20.glUniform1f(radialBlurSizeLocation, 0);
        GLES20.glUniform1f(radialBlurStepWidthLocation, 0);
        GLES20.glUniform1f(radialBlurStepHeightLocation, 0);
        
        GLES20.glUniform1f(rotateLocation, 0.0f);

        GLES20.glUniform1i(showMaskLocation, 0);

    }
    
    /**
     * sourceLayer selects the configs whose isEnabled() matches it, and foregroundLayer allows the
     * mask and suppresses the second draw.
     */
    private void drawPass(int textureId, float time, boolean sourceLayer, boolean foregroundLayer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        positionBuffer.position(0);
        texCoordBuffer.position(0);
        matrixStack.push();
        // Nothing is transformed between push and pop, so the matrix is the camera alone; movement
        // comes from the translate, scale and rotate uniforms.
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        // Defaults first, then applyParams, so configs override the defaults.
        setDefaultUniforms();
        applyParams(segments, time, sourceLayer, foregroundLayer);
        // Mirror flags follow the visible and reversed fields on every pass.
        GLES20.glUniform1i(isMirrorLocation, visible ? 1 : 0);
        GLES20.glUniform1i(isMirrorHorizontalLocation, reversed ? 1 : 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Second draw happens for the background layer when blendEnabled, for the source layer
        // when clampEdges, and never for the foreground. setDefaultUniforms is not called again,
        // so uniforms keep the first draw's values unless a config of this layer rewrites them,
        // and the same texture and quad are drawn over the first with blending on.
        if (!foregroundLayer && ((!sourceLayer && blendEnabled) || (sourceLayer && clampEdges))) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTextureLocation, 0);
            positionBuffer.position(0);
            texCoordBuffer.position(0);
            matrixStack.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
            applyParams(segments, time, sourceLayer, foregroundLayer);
            GLES20.glUniform1i(isMirrorLocation, visible ? 1 : 0);
            GLES20.glUniform1i(isMirrorHorizontalLocation, reversed ? 1 : 0);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Only configs whose isEnabled() equals sourceLayer are applied. Later configs of the same
     * type overwrite earlier ones, and unknown types are ignored.
     */
    private void applyParams(List<SegmentCurveConfig> curveConfigList, float time, boolean sourceLayer, boolean foregroundLayer) {
        for (SegmentCurveConfig config : curveConfigList) {
            if (sourceLayer == config.isEnabled()) {
                int parameterType = config.getType();
                // The curve is evaluated for every matching config, even one whose type the switch
                // ignores.
                float value = config.applyCurves(time);
                switch (parameterType) {
                    case 1:
                        GLES20.glUniform1f(transXLocation, value);
                        break;

                    case 2:
                        GLES20.glUniform1f(transYLocation, value);
                        break;

                    // The radial blur size comes from the curve, while its steps use
                    // inverseWidth() and inverseHeight(), not the curve.
                    case 11:
                        GLES20.glUniform1f(radialBlurSizeLocation, value);
                        GLES20.glUniform1f(radialBlurStepWidthLocation, inverseWidth());
                        GLES20.glUniform1f(radialBlurStepHeightLocation, inverseHeight());
                        break;

                    // Scale about the config's center point, passed as separate x and y anchors.
                    case 8:
                        PointF anchor = config.getCenter();
                        GLES20.glUniform1f(scaleAnchorXLocation, anchor.x);
                        GLES20.glUniform1f(scaleAnchorYLocation, anchor.y);
                        GLES20.glUniform1f(scaleValueLocation, value);
                        break;

                    // Degrees to radians: value 90 gives about 1.5708.
                    case 5:
                        GLES20.glUniform1f(rotateLocation, (float) (value * Math.PI / 180));
                        break;

                    case 9:
                        // Falls back to ScreenUtils.getScreenWidth() when getBoundsWidth() is not positive. The offset is in
                        // texture units: value 4 over width 1080 gives about 0.0037. The height
                        // offset stays 0, so this blur is horizontal only.
                        float sinkWidth = (getBoundsWidth() > 0) ? getBoundsWidth() : ScreenUtils.getScreenWidth();
                        GLES20.glUniform1f(texelWidthLocation, value / sinkWidth);
                        GLES20.glUniform1f(texelHeightLocation, 0f);
                        break;
                    case 18:
                        // The mask is set only in the foreground pass, and only when
                        // getWeights() has exactly three components. The curve value becomes the
                        // alpha.
                        if (foregroundLayer) {
                            float color[] = config.getWeights();
                            if (color != null && color.length == 3) {
                                GLES20.glUniform1i(showMaskLocation, 1);
                                
                                float maskColor[] = new float[]{color[0], color[1], color[2], value};
                                GLES20.glUniform4fv(maskColorLocation, 1, maskColor, 0);
                            }
                        }

                        break;
                }
            }
        }
    }

    /**
     * True when any type 18 config gives a curve value above 0 at this time, whatever its
     * isEnabled(); a null list and null entries count as no mask. The foreground pass that follows
     * applies only type 18 configs whose isEnabled() is false.
     */
    private boolean hasMaskParam(List<SegmentCurveConfig> curveConfigList, float time) {
        boolean hasMaskParam = false;
        if (curveConfigList != null && curveConfigList.size() > 0) {
            for (SegmentCurveConfig config : curveConfigList) {
                if (config != null && config.getType() == 18 &&
                        config.applyCurves(time) > 0) {
                    hasMaskParam = true;
                    break;
                }
            }
        }

        return hasMaskParam;
    }
    
    @Override
    public void onDraw(List<SegmentItem> sourceList, float... ratio)
    {
        // No source or no ratio draws nothing; with no segments the method also draws nothing, not
        // even the clear.
        if (sourceList.size() <= 0 || ratio.length < 1)
            return;

        float time = ratio[0];
        if (segments != null && segments.size() > 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
            // transform, when it has exactly four values, is the RGBA clear color; otherwise
            // opaque black is used.
            if (transform != null && transform.length == 4) {
                GLES20.glClearColor(transform[0], transform[1], transform[2], transform[3]);
            } else {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            //Normal blend.
            GLES20.glEnable(GLES20.GL_BLEND);

            // Here textureId is the inherited index into sourceList, not a GL texture name; the
            // locals below shadow it with GL texture names.
            boolean hasTextureLeft = (textureId >= 0);
            if (hasTextureLeft) {
                int textureId = sourceList.get(this.textureId).source.getTextureId();
                drawPass(textureId, time, true, false);
            }

            // First source other than the one at textureId, or 0 if there is none.
            int index = 0;
            // Skips at most one index, the one equal to textureId: with textureId -1 this gives 0,
            // and with textureId 0 and three sources it gives 1.
            while (index<sourceList.size() && index == textureId)
                index++;
            // A single source that is also the textureId one falls back to index 0, so both layers
            // draw the same source.
            if (index == sourceList.size())
                index = 0;

            int textureId = sourceList.get(index).source.getTextureId();
            drawPass(textureId, time, false, false);

            if (hasMaskParam(segments, time)) {
                // The blend function is set only for the foreground pass; the earlier passes use
                // whatever function is current.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // The foreground pass reuses the background source, with the mask uniforms set by
                // applyParams.
                drawPass(textureId, time, false, true);
            }
            
            GLES20.glDisable(GLES20.GL_BLEND);


        }
    }
    
    @Override
    public void onInitProgram(int program)
    {
        super.onInitProgram(program);

        isMirrorLocation = GLES20.glGetUniformLocation(program, "isMirror");
        isMirrorHorizontalLocation = GLES20.glGetUniformLocation(program, "isMirrorHorizontalOnly");
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        scaleValueLocation = GLES20.glGetUniformLocation(program, "scaleValue");
        scaleAnchorXLocation = GLES20.glGetUniformLocation(program, "scaleAnchorX");
        scaleAnchorYLocation = GLES20.glGetUniformLocation(program, "scaleAnchorY");
        transXLocation = GLES20.glGetUniformLocation(program, "transXValue");
        transYLocation = GLES20.glGetUniformLocation(program, "transYValue");
        rotateLocation = GLES20.glGetUniformLocation(program, "rotate");
        
        radialBlurSizeLocation = GLES20.glGetUniformLocation(program, "radialBlurSize");
        radialBlurStepWidthLocation = GLES20.glGetUniformLocation(program, "radialBlurTextureStepWidth");
        radialBlurStepHeightLocation = GLES20.glGetUniformLocation(program, "radialBlurTextureStepHeight");

        showMaskLocation = GLES20.glGetUniformLocation(program, "showMask");
        maskColorLocation = GLES20.glGetUniformLocation(program, "maskColor");

        // Camera set once per program: frustum of ±0.25, near 1, far 9, eye at z 2 looking at the
        // origin.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        matrixStack.setLookAt(0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }
    
    
    private final float[] positionVertices = getQuadVertices();
    
    private final float[] texCoordVertices = getTexCoords();

    /**
     * Static, so each new instance replaces the buffers that every instance draws from.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    
    protected MatrixStack matrixStack = new MatrixStack();
}
