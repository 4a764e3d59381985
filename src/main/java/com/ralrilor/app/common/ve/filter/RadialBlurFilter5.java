/*
 * Renders one input texture as a quad through a perspective camera and feeds a radial-blur shader,
 * with both the blur size and the quad's scale following the progress value. onInitProgram must
 * run first, because it looks up the extra uniform locations and sets the frustum and eye position
 * in the matrix stack. Each onDraw then calls drawBlur. drawBlur pushes the stack, scales it by a
 * value from two chained curves, uploads the result and pops, so the base camera carries over
 * unchanged to the next frame.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;

/**
 * 径向模糊
 */
public class RadialBlurFilter5 extends BaseGlFilter {

    private final float[] vertexCoords = getQuadVertices();
    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    private static FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    protected MatrixStack matrix = new MatrixStack();

    private int blurCenterLocation;
    private int blurSizeLocation;
    private int stepWidthLocation;
    private int stepHeightLocation;

    private float[] blurCenter = {2.5f, 2.5f};
    private BezierEasing sizeCurve = new BezierEasing(0.32f, 0.94f, 0.83f, 0.83f);
    private BezierEasing strengthCurve = new BezierEasing(0.32f, 0.64f, 0.83f, 0.88f);
    private PolylineCurve centerCurve = new PolylineCurve(new PointF[]{new PointF(0f, 0.97f), new PointF(1f, 3f)});

    public RadialBlurFilter5(float xCoord, float yCoord) {
        super("simpleMatrix2.vsh", "mirrorradialblur.fsh");
        vertexBuffer = toFloatBuffer(vertexCoords);
        // Texture coordinates run from yCoord to xCoord + yCoord on both axes. For example, xCoord
        // 1 and yCoord 0 give the pairs (0,1), (1,1), (0,0), (1,0), one pair per quad vertex.
        float start = 0f + yCoord;
        float end = xCoord + yCoord;
        float[] textureData = new float[]{start, end, end, end, start, start, end, start};
        textureBuffer = toFloatBuffer(textureData);
    }

    /**
     * @param textureId 纹理id
     * @param progress  进度
     */
    private void drawBlur(int textureId, float progress) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        // glVertexAttribPointer reads a Java buffer from its current position, so both buffers are
        // rewound before use.
        vertexBuffer.position(0);
        textureBuffer.position(0);

        matrix.push();
        float progressScale = getBlurStrength(progress);
        // A z factor of 0 flattens depth, so only x and y grow or shrink with the strength value.
        matrix.scale(progressScale, progressScale, 0f);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();

        GLES20.glUniform1f(blurSizeLocation, getBlurSize(progress));
        GLES20.glUniform2fv(blurCenterLocation, 1, blurCenter, 0);
        GLES20.glUniform1f(stepWidthLocation, inverseWidth());
        GLES20.glUniform1f(stepHeightLocation, inverseHeight());

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private float getBlurSize(float progress) {
        // The blur size is 46 times the complement of the eased value. An eased value of 0.25
        // gives 0.75 * 46 = 34.5, and an eased value of 1 gives 0.
        return (1f - sizeCurve.getInterpolation(progress)) * 46f;
    }

    private float getBlurStrength(float progress) {
        // The eased progress is remapped through a two-point polyline from (0, 0.97) to (1, 3). An
        // eased 0 therefore gives a scale of 0.97 and an eased 1 gives 3.
        float curveValue = strengthCurve.getInterpolation(progress);
        return centerCurve.evaluate(curveValue);
    }

    @Override
    public void onDraw(List<SegmentItem> textures, float... progress) {
        // With no texture or no progress value, nothing is drawn and the blend state is left as it
        // was.
        if (textures.size() < 1 || progress.length < 1)
            return;

        float time = progress[0];

        GLES20.glEnable(GLES20.GL_BLEND);
        drawBlur(textures.get(0).source.getTextureId(), time);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        blurCenterLocation = GLES20.glGetUniformLocation(program, "blurCenter");
        blurSizeLocation = GLES20.glGetUniformLocation(program, "blurSize");
        stepWidthLocation = GLES20.glGetUniformLocation(program, "textureStepWidth");
        stepHeightLocation = GLES20.glGetUniformLocation(program, "textureStepHeight");

        // The eye sits at z = 2 and looks at the origin through a near plane at 1 with half-extent
        // 0.25, so at the z = 0 plane the view spans -0.5 to 0.5 on each axis.
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrix.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
