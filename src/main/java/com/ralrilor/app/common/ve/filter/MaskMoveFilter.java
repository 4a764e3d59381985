/*
 * Draws the first item's texture twice with the maskmove shader under source-alpha blending: once
 * with a transition value of -1, then with the curve's value at the normalized time in params[0].
 * The constructor fixes the start and end values, the mask color and the horizontal flag, and
 * drawMaskLayer uploads them on every draw together with the transition value. Uniform locations
 * and the camera are set in onInitProgram, so it must run before onDraw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class MaskMoveFilter extends BaseGlFilter {

    private int transValueLocation;
    private int startLocation;
    private int maskColorLocation;
    private int horizontalLocation;
    private boolean horizontal;
    private int endLocation;

    /**
     * These buffers are static, replaced by each constructor call and shared by all instances.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;
    private final float[] vertexCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();

    /**
     * This separate stack holds the frustum and look-at set in onInitProgram; drawMaskLayer
     * uploads it without adding transforms.
     */
    protected MatrixStack matrix = new MatrixStack();
    private final float startValue;

    private final float endValue;
    private Curve interpolator;
    /**
     * Uploaded with glUniform4fv, so the array needs at least four floats.
     */
    private final float[] maskColor;

    public MaskMoveFilter(float startValue, float endValue, float[] maskColor, boolean horizontal, Curve icurve) {
        super("simpleMatrix2.vsh", "maskmove.fsh");

        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);
        this.interpolator = icurve;
        this.startValue = startValue;
        this.maskColor = maskColor;
        this.endValue = endValue;
        this.horizontal = horizontal;
    }

    /**
     * The push and pop enclose no transform, so each call uploads the stack's current matrix.
     */
    private void drawMaskLayer(int textureid, float transValue) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid);
        GLES20.glUniform1i(imageTextureLocation, 0);
        vertexBuffer.position(0);
        textureBuffer.position(0);
        matrix.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();
        GLES20.glUniform1f(transValueLocation, transValue);
        GLES20.glUniform1f(startLocation, startValue);
        // Start, end, mask color and the horizontal flag are sent on each call, so every draw sets
        // the full shader state.
        GLES20.glUniform4fv(maskColorLocation, 1, maskColor, 0);
        GLES20.glUniform1f(endLocation, endValue);
        GLES20.glUniform1i(horizontalLocation, horizontal ? 1 : 0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        // The frame is skipped when there is no item or no time value.
        if (items.size() < 1 || params.length < 1) return;
        float normalized = params[0];
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source-alpha blending mixes the second draw over the first by the alpha the shader
        // outputs.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The curve must be non-null; its output becomes the transition value for the second draw.
        float v = interpolator.evaluate(normalized);
        // The first draw uses the fixed transition value -1, as a base beneath the curve-driven
        // second draw.
        drawMaskLayer(items.get(0).source.getTextureId(),-1);

        // draw mask Layer
        drawMaskLayer(items.get(0).source.getTextureId(),v);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        startLocation = GLES20.glGetUniformLocation(program, "start");
        endLocation = GLES20.glGetUniformLocation(program, "end");
        maskColorLocation = GLES20.glGetUniformLocation(program, "maskColor");
        horizontalLocation = GLES20.glGetUniformLocation(program, "isHorization");
        transValueLocation = GLES20.glGetUniformLocation(program, "tranValue");
        // The frustum (±0.25, near 1, far 9) and the eye at z 2 are set once here, and
        // drawMaskLayer uploads them unchanged.
        matrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 9);
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }


}
