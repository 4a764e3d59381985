/*
 * Draws a texture with a blur and five moving small copies, all driven by one progress value.
 * onDraw takes progress from the first weight and the texture from the first item, then, with
 * blending on, calls drawBlurPass once at full size and then five times for the copies. The
 * full-size call draws twice: first it offsets samples horizontally, then vertically, each time by
 * a radius from radiusCurve divided by the bounds size. Each copy is scaled by 0.33 and moved by a
 * fixed x from getPassOffset and a y read from one of five curves at eased progress. onInitProgram
 * sets the camera and looks up the texel uniforms.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class GaussianBlurFilter3 extends BaseGlFilter {

    /**
     * Static, so every instance draws from the buffers built by the most recently constructed one;
     * each constructor reassigns them.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    private final float[] vertexData = getQuadVertices();
    private final float[] texCoordData = getTexCoords();

    protected int texelWidthOffsetLocation;
    protected int texelHeightOffsetLocation;
    protected MatrixStack matrix = new MatrixStack();
    /**
     * Blur radius that is later divided by the width or height. Its points rise from 0 at progress
     * 0 to 6 at 0.2777778 and stay at 6 to the end.
     */
    private PolylineCurve radiusCurve = new PolylineCurve(
            new PointF(0f, 0f),
            new PointF(0.2777778f, 6f),
            new PointF(1f, 6f)
    );

    /**
     * Eases progress before the five pass curves are read; radiusCurve takes the raw progress.
     */
    private BezierEasing progressRange = new BezierEasing(0.22f, 1f, 0.67f, 1f);

    /**
     * The five curves hold flat stretches and change over staggered windows of eased progress:
     * first 0 to 0.278, second 0.148 to 0.426, third 0.278 to 0.556, fourth 0.426 to 0.704, fifth
     * 0.556 to 0.833. The copies therefore move one after another. Each point is the negated
     * normalizeHalfCircle of its value.
     */
    private PolylineCurve firstCurve = new PolylineCurve(
            new PointF(0f, -LayoutMath.normalizeHalfCircle(-150f)),
            new PointF(0.2777778f, -LayoutMath.normalizeHalfCircle(552f)),
            new PointF(1f, -LayoutMath.normalizeHalfCircle(552f))
    );

    private PolylineCurve secondCurve = new PolylineCurve(
            new PointF(0f, -LayoutMath.normalizeHalfCircle(-582f)),
            new PointF(0.14833333f, -LayoutMath.normalizeHalfCircle(-582f)),
            new PointF(0.4261111f, -LayoutMath.normalizeHalfCircle(174f)),
            new PointF(1f, -LayoutMath.normalizeHalfCircle(174f))
    );

    private PolylineCurve thirdCurve = new PolylineCurve(
            new PointF(0f, -LayoutMath.normalizeHalfCircle(-582f)),
            new PointF(0.2777778f, -LayoutMath.normalizeHalfCircle(-582f)),
            new PointF(0.5555556f, -LayoutMath.normalizeHalfCircle(165f)),
            new PointF(1f, -LayoutMath.normalizeHalfCircle(165f))
    );


    private PolylineCurve fourthCurve = new PolylineCurve(
            new PointF(0f, -LayoutMath.normalizeHalfCircle(-154f)),
            new PointF(0.4261111f, -LayoutMath.normalizeHalfCircle(-154f)),
            new PointF(0.7038889f, -LayoutMath.normalizeHalfCircle(548f)),
            new PointF(1f, -LayoutMath.normalizeHalfCircle(548f))
    );

    private PolylineCurve fifthCurve = new PolylineCurve(
            new PointF(0f, -LayoutMath.normalizeHalfCircle(-342f)),
            new PointF(0.5555556f, -LayoutMath.normalizeHalfCircle(-342f)),
            new PointF(0.8333333f, -LayoutMath.normalizeHalfCircle(360f)),
            new PointF(1f, -LayoutMath.normalizeHalfCircle(360f))
    );


    public GaussianBlurFilter3() {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        vertexBuffer = toFloatBuffer(vertexData);
        texCoordBuffer = toFloatBuffer(texCoordData);
    }

    private float getBlurRadius(float progress) {
        return radiusCurve.evaluate(progress);
    }

    /**
     * Gives a fixed x translation per pass and does not read progress. Passes 0 and 2 share one
     * value, passes 1 and 3 share another, pass 4 has a third, and any other index gives 0.
     */
    private float getPassOffset(int pass, float progress) {
        if (pass == 0) {
            return LayoutMath.normalizeHalfCircle(165);
        } else if (pass == 1) {
            return LayoutMath.normalizeHalfCircle(541);
        } else if (pass == 2) {
            return LayoutMath.normalizeHalfCircle(165);
        } else if (pass == 3) {
            return LayoutMath.normalizeHalfCircle(541);
        } else if (pass == 4) {
            return LayoutMath.normalizeHalfCircle(360);
        }
        return 0f;
    }

    /**
     * Gives the y translation for passes 0 to 4 from the matching curve at eased progress; any
     * other index gives 0.
     */
    private float getPassWeight(int pass, float progress) {
        if (pass == 0) {
            float p = progressRange.getInterpolation(progress);
            return firstCurve.evaluate(p);
        } else if (pass == 1) {
            float p = progressRange.getInterpolation(progress);
            return secondCurve.evaluate(p);
        } else if (pass == 2) {
            float p = progressRange.getInterpolation(progress);
            return thirdCurve.evaluate(p);
        } else if (pass == 3) {
            float p = progressRange.getInterpolation(progress);
            return fourthCurve.evaluate(p);
        } else if (pass == 4) {
            float p = progressRange.getInterpolation(progress);
            return fifthCurve.evaluate(p);
        }
        return 0f;
    }

    /**
     * With horizontal = true, draws the quad twice: an unscaled, translated pass with a horizontal
     * texel step, then a pass without translate or scale and with a vertical step. With false,
     * draws one scaled, translated copy with both steps at 0.
     */
    private void drawBlurPass(int texId, float progress, float translateX, float translateY, boolean horizontal) {
        float blurRadius = getBlurRadius(progress);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        // The matrix is uploaded between push and pop, so this pass's vMatrix includes the
        // translate and scale, and pop returns the stack to the camera-only state for the next
        // call.
        matrix.push();
        matrix.translate(translateX, translateY, 0f);
        // 0.33 makes each small copy about a third of the unscaled quad; the full-size copy's
        // horizontal pass stays unscaled, so it lines up with its vertical pass.
        if (!horizontal) {
            matrix.scale(0.33f, 0.33f, 1f);
        }
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();

        // Uses ScreenUtils.getScreenWidth() when getBoundsWidth() is not positive, so the texel step is not divided by a zero
        // or negative width.
        float tw = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();

        if (horizontal) {
            // Converts the radius into texture units: a radius of 6 over a width of 1080 gives a
            // step of about 0.00556, which is six pixels across.
            GLES20.glUniform1f(texelWidthOffsetLocation, blurRadius / tw);
            GLES20.glUniform1f(texelHeightOffsetLocation, 0.f);
        } else {
            GLES20.glUniform1f(texelWidthOffsetLocation, 0.f);
            GLES20.glUniform1f(texelHeightOffsetLocation, 0.f);
        }

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        // The four vertices, drawn as a triangle strip, cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if(horizontal) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            GLES20.glUniform1i(imageTextureLocation, 0);
            // Second draw of the full-size pass: its matrix has no translate or scale, and
            // rewinding the buffers to 0 makes the attribute pointers start at the first vertex.
            matrix.push();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
            matrix.pop();
            vertexBuffer.position(0);
            texCoordBuffer.position(0);
            if (horizontal) {
                // Falls back to the width value chosen above, not to ScreenUtils.getScreenWidth() directly.
                float th = getBoundsHeight() > 0 ? getBoundsHeight() : tw;
                GLES20.glUniform1f(texelWidthOffsetLocation, 0.f);
                GLES20.glUniform1f(texelHeightOffsetLocation, blurRadius / th);
            } else {
                GLES20.glUniform1f(texelWidthOffsetLocation, 0.f);
                GLES20.glUniform1f(texelHeightOffsetLocation, 0.f);
            }
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void onDraw(List<SegmentItem> sourceList, float... segmentWeight) {
        // Needs at least one item and one weight. The first weight is the progress, and only the
        // first item's texture is drawn.
        if (sourceList.size() <= 0 || segmentWeight.length < 1) {
            return;
        }
        float progress = segmentWeight[0];
        int id = sourceList.get(0).source.getTextureId();
        GLES20.glEnable(GLES20.GL_BLEND);


        // The full-size pass is drawn first, so the five small copies blend over it; each frame
        // makes seven draws in all.
        drawBlurPass(id, progress, 0f, 0f, true);
        int totalPasses = 5;
        for (int i = 0; i < totalPasses; i++) {
            float weight = getPassWeight(i, progress);
            float ty = getPassOffset(i, progress);
            // getPassOffset's value goes to translateX and the curve value goes to translateY.
            drawBlurPass(id, progress, ty, weight, false);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }


    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
        // Camera for this program: the frustum spans ±0.25 at near 1 with far 9, and the eye sits
        // at (0, 0, 2) looking at the origin with +y up. The quad at z 0 is 2 units from the eye,
        // between the planes.
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 9);
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
