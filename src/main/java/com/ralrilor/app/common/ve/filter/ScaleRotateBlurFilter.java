/*
 * Draws the first source as a quad with translation, scale about an anchor, rotation, a rotational
 * blur and a directional texel offset, all driven by SegmentCurveConfig curves evaluated at the
 * first ratio. onDraw clears, enables blending and draws once with isFirstPass true, where type 9
 * gives a horizontal offset. When blendEnabled, it draws the same source again with isFirstPass
 * false, where type 9 gives a vertical offset instead. Uniforms are reset to neutral defaults only
 * before the first draw. onInitProgram must run before onDraw to fetch the locations and set the
 * camera.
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

public class ScaleRotateBlurFilter extends BaseGlFilter
{

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int scaleValueLocation;
    private int scaleAnchorXLocation;
    private int scaleAnchorYLocation;
    private int transXLocation;
    private int transYLocation;
    private int isMirrorLocation;
    private int rotateLocation;
    private int rotateBlurIntensityLocation;
    private int inputWidthLocation;
    private int inputHeightLocation;
    
    private int isMirrorHorizontalLocation;

    /**
     * Builds the shared quad buffers that both draws rewind and read.
     */
    public ScaleRotateBlurFilter()
    {
        super("simpleMatrix2.vsh", "scaletranxy_gaussrotate_blur.fsh");
        positionBuffer = toFloatBuffer(positionVertices);
        texCoordBuffer = toFloatBuffer(texCoordVertices);
    }

    /**
     * Neutral values: anchor 0.5, scale 1, and zero for offsets, translation, blur intensity,
     * input size and rotation, so effects without a config stay off.
     */
    private void setDefaultUniforms() {
        GLES20.glUniform1f(scaleAnchorXLocation, .5f);
        GLES20.glUniform1f(scaleAnchorYLocation, .5f);
        GLES20.glUniform1f(scaleValueLocation, 1f);

        GLES20.glUniform1f(texelWidthLocation, 0);
        GLES20.glUniform1f(texelHeightLocation, 0);

        GLES20.glUniform1f(transXLocation, 0);
        GLES20.glUniform1f(transYLocation, 0);

        GLES20.glUniform1f(rotateBlurIntensityLocation, 0);
        GLES20.glUniform1f(inputWidthLocation, 0);
        GLES20.glUniform1f(inputHeightLocation, 0);

        GLES20.glUniform1f(rotateLocation, 0f);
    }

    /**
     * Every config applies, with no isEnabled() check; later configs of a type overwrite earlier
     * ones, and unknown types are ignored.
     */
    private void applyParams(List<SegmentCurveConfig> curveConfigList, float time, boolean isFirstPass) {
        for (SegmentCurveConfig config : curveConfigList) {

            int parameterType = config.getType();
            // Evaluated for every config, including types the switch ignores.
            float value = config.applyCurves(time);
            switch (parameterType) {
                case 1:
                    GLES20.glUniform1f(transXLocation, value);
                    break;

                case 2:
                    GLES20.glUniform1f(transYLocation, value);
                    break;

                case 9:
                    // The first pass uses a horizontal offset of value / width, with ScreenUtils.getScreenWidth() as the
                    // fallback. The second pass uses a vertical offset of value / height, falling
                    // back to that same width value. For example, value 3 at height 1920 gives
                    // about 0.0016.
                    float generalSinkWidth = (getBoundsWidth() > 0) ? getBoundsWidth() : ScreenUtils.getScreenWidth();
                    if (isFirstPass) {
                        GLES20.glUniform1f(texelWidthLocation, value / generalSinkWidth);
                        GLES20.glUniform1f(texelHeightLocation, 0f);
                    } else {
                        float sinkHeight = (getBoundsHeight() > 0) ? getBoundsHeight() : generalSinkWidth;
                        GLES20.glUniform1f(texelWidthLocation, 0);
                        GLES20.glUniform1f(texelHeightLocation, value / sinkHeight);
                    }

                    break;

                case 8:
                    PointF anchor = config.getCenter();
                    GLES20.glUniform1f(scaleAnchorXLocation, anchor.x);
                    GLES20.glUniform1f(scaleAnchorYLocation, anchor.y);
                    GLES20.glUniform1f(scaleValueLocation, value);
                    break;

                // The value goes to the shader as it is, with no degree-to-radian conversion.
                case 5:
                    GLES20.glUniform1f(rotateLocation, value);
                    break;

                // The intensity comes from the curve, and the input size is sent alongside it;
                // bounds of 0 by 0 on a 1080-wide screen send 1080 for both.
                case 10:
                    GLES20.glUniform1f(rotateBlurIntensityLocation, value);
                    // Sizes take the same fallback as type 9, so the shader never gets a zero size.
                    float w = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
                    GLES20.glUniform1f(inputWidthLocation, w);
                    GLES20.glUniform1f(inputHeightLocation, getBoundsHeight() > 0 ? getBoundsHeight() : w);
                    break;
                    
            }
        }
    }
    
    @Override
    public void onDraw(List<SegmentItem> sourceList, float... ratio)
    {
        // No source or no ratio draws nothing.
        if (sourceList.size() <= 0 || ratio.length < 1)
            return;

        // Only the first source is drawn; any others are ignored.
        int textureId = sourceList.get(0).source.getTextureId();
        // Without segments nothing is cleared or drawn.
        if (segments == null || segments.size() <= 0)
            return;

        float time = ratio[0];
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        // transform, when it has exactly four values, is the RGBA clear color; otherwise opaque
        // black is used.
        if (transform != null && transform.length == 4) {
            GLES20.glClearColor(transform[0], transform[1], transform[2], transform[3]);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        //Normal blend.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        // Rewound before each draw, since glVertexAttribPointer with a Buffer starts reading at
        // its current position.
        positionBuffer.position(0);
        texCoordBuffer.position(0);
        matrixStack.push();
        // Nothing is transformed between push and pop, so the matrix is the camera alone; motion
        // comes from the uniforms.
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // Defaults then configs, so every uniform the configs do not set is neutral for this draw.
        setDefaultUniforms();
        applyParams(segments, time, true);
        
        // Mirror flags follow the visible and reversed fields in both draws.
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

        // The second draw runs only when blendEnabled. It skips setDefaultUniforms, so values from
        // the first draw persist unless a config rewrites them, and type 9 swaps the horizontal
        // offset for a vertical one: value 6 with width 1080 and height 1920 goes from about
        // 0.0056 across to about 0.0031 down.
        if (blendEnabled) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTextureLocation, 0);
            positionBuffer.position(0);
            texCoordBuffer.position(0);
            
            matrixStack.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
            
            applyParams(segments, time, false);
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
        // Blending ends here, matching the glEnable above.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program)
    {
        // super.onInitProgram runs first; the locations below are this shader's own uniforms.
        super.onInitProgram(program);

        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        scaleValueLocation = GLES20.glGetUniformLocation(program, "scaleValue");
        transXLocation = GLES20.glGetUniformLocation(program, "transXValue");
        transYLocation = GLES20.glGetUniformLocation(program, "transYValue");
        scaleAnchorXLocation = GLES20.glGetUniformLocation(program, "scaleAnchorX");
        scaleAnchorYLocation = GLES20.glGetUniformLocation(program, "scaleAnchorY");
        isMirrorLocation = GLES20.glGetUniformLocation(program, "isMirror");
        isMirrorHorizontalLocation = GLES20.glGetUniformLocation(program, "isMirrorHorizontalOnly");
        rotateLocation = GLES20.glGetUniformLocation(program, "rotate");

        inputHeightLocation = GLES20.glGetUniformLocation(program, "inputHeight");
        inputWidthLocation = GLES20.glGetUniformLocation(program, "inputWidth");
        rotateBlurIntensityLocation = GLES20.glGetUniformLocation(program, "rotateBlurIntensity");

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
