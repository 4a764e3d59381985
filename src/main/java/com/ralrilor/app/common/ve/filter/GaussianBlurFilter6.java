/*
 * Blurs the frame with a shader whose horizontal and vertical texel offsets both come from the
 * first keyframe segment of type 9, turned from pixels into a fraction of the drawn width.
 * onInitProgram adds the two offset locations to what the parent sets up. drawSegments writes
 * those offsets and points the texture coordinate attribute at a buffer built once in the
 * constructor.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.List;

public class GaussianBlurFilter6 extends MatrixFilter {
    private int texelWidthLocation;
    private int texelHeightLocation;
    private final FloatBuffer texCoordBuffer;

    public GaussianBlurFilter6() {
        super("gaussianblur.fsh", true);
        this.texCoordBuffer = toFloatBuffer(getTexCoords());
    }

    private float computeBlurScale(float time) {
        float scale = 0f;
        List<SegmentCurveConfig> curves = this.segments;
        if (curves != null) {
            for (SegmentCurveConfig animation : curves) {
                int type = animation.getType();
                // blur curve
                if (type == 9) {
                    scale = animation.applyCurves(time);
                    break;
                }
            }
        }
        // Example: a curve value of 10 with bounds 1080 wide gives 10 / 1080 ≈ 0.0093. With no
        // type 9 segment, or no segments at all, the result is 0.
        return scale / getBlurDivisor();
    }

    @Override
    protected void drawSegments(List<SegmentItem> segments, float[] times) {
        float scale = computeBlurScale(times[0]);
        GLES20.glUniform1f(texelWidthLocation, scale);
        GLES20.glUniform1f(texelHeightLocation, scale);
        texCoordBuffer.position(0);
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
    }



    /** The blur value is in pixels of the drawn width (the screen width before bounds are set). */
    protected float getBlurDivisor() {
        return getBoundsWidth() > 0 ? getBoundsWidth() : com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }
}
