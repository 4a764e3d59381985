/*
 * Draws the first item's texture twice as two flat quads, each swinging around its own pivot
 * point. The first quad uses alpha 0.6; the second uses alpha 1 and is 0.8 times the first's
 * scale. params[0] is the normalized time: each swing goes from one extreme to the other in the
 * first half and back in the second, with the two quads turning in opposite directions. The
 * projection and view are fixed in onInitProgram, and onDraw rebuilds the per-quad matrix from
 * them for each quad.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 透明展示：双图叠放，旋转显示变换
 */
public class DoubleSpriteAlphaFilter extends BaseGlFilter {

    /**
     * These buffers are static and reassigned by each constructor call, so all instances share the
     * last ones built.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;
    private final float[] vertexData = getQuadVertices();
    private final float[] texCoordData = getTexCoords();

    private float offsetXA = -0.1f;
    private float alphaA = 0.6f;
    /**
     * The point layer A rotates around, in the quad's own coordinates; offsetXA shifts the quad
     * and its pivot together.
     */
    private PointF pivotA = new PointF(0, 2);
    private float amplitudeA = 13;

    private float offsetXB = 0.4f;
    private float alphaB = 1f;
    private PointF pivotB = new PointF(0, 3);
    private float amplitudeB = 18;

    /**
     * interpolatorA eases the first half of the time for both quads and interpolatorB eases the
     * second half; null means linear.
     */
    private Easing interpolatorA;
    private Easing interpolatorB;

    private PointF scaleA;
    private PointF scaleB;

    private int alphaLocation;

    public DoubleSpriteAlphaFilter(Easing layer0Interpolator, Easing layer1Interpolator, int aspectRatio) {
        super("simpleMatrix.vsh", "alpha.fsh");

        this.interpolatorA = layer0Interpolator;
        this.interpolatorB = layer1Interpolator;

        float aspect = AspectRatioUtils.aspectRatioValue(aspectRatio);
        // Layer A's y scale is the aspect value derived from the constructor argument; layer B
        // uses 0.8 of A's scale on both axes.
        this.scaleA = new PointF(1f, aspect);
        this.scaleB = new PointF(0.8f, aspect * 0.8f);

        vertexBuffer = toFloatBuffer(vertexData);
        textureBuffer = toFloatBuffer(texCoordData);
    }

    /**
     * For layer A (amplitude 13) with linear easing, time 0 gives 13 - 0 = 13, negated to -13;
     * time 0.5 gives 13 - 26 = -13, negated to 13; time 1 gives -13 + 26 = 13, negated to -13.
     * Layer B (amplitude 18) is not negated, so it runs 18, -18, 18. The two halves meet at 0.5
     * when each easing returns 0 at 0 and 1 at 1.
     */
    private float computeRotationAngle(int idx, float normalized) {
        float amplitude = idx == 0 ? amplitudeA : amplitudeB;
        float degree;
        if (normalized <= 0.5f) {
            float local = normalized * 2;
            float sampled = interpolatorA != null ? interpolatorA.getInterpolation(local) : local;
            degree = amplitude - sampled * amplitude * 2;
        } else {
            float local = (normalized - 0.5f) * 2;
            float sampled = interpolatorB != null ? interpolatorB.getInterpolation(local) : local;
            degree = -amplitude + sampled * amplitude * 2;
        }
        if (idx == 0) degree *= -1;
        return degree;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {

        // Needs at least one item and one param; an empty list or params array throws an index
        // exception.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, items.get(0).source.getTextureId());
        GLES20.glUniform1i(imageTextureLocation, 0);

        // projectionMatrix is rebuilt from modelMatrix (here the ortho projection) times
        // viewMatrix (the look-at) before each quad, so the second quad does not inherit the first
        // quad's transforms.
        Matrix.multiplyMM(projectionMatrix,0,modelMatrix,0,viewMatrix,0);

        // first material
        Matrix.scaleM(projectionMatrix,0,scaleA.x,scaleA.y,0);
        // Translating by offset plus pivot, rotating, then translating by minus the pivot turns
        // the quad around the pivot and shifts it by offsetXA. The scale above has a z factor of
        // 0, which flattens depth.
        Matrix.translateM(projectionMatrix,0,offsetXA + pivotA.x,pivotA.y,0);
        float degree = computeRotationAngle(0,params[0]);
        Matrix.rotateM(projectionMatrix,0,degree,0,0,1);
        Matrix.translateM(projectionMatrix,0,-pivotA.x,-pivotA.y,0);

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false,projectionMatrix , 0);
        // The layer's alpha goes to the "alpha" uniform looked up in onInitProgram.
        GLES20.glUniform1f(alphaLocation,alphaA);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, items.get(0).source.getTextureId());
        GLES20.glUniform1i(imageTextureLocation, 0);
        Matrix.multiplyMM(projectionMatrix,0,modelMatrix,0,viewMatrix,0);
        // Buffer positions are reset so the second pointer setup reads from the first vertex.
        vertexBuffer.position(0);
        textureBuffer.position(0);

        // second material
        Matrix.scaleM(projectionMatrix,0,scaleB.x,scaleB.y,0);
        Matrix.translateM(projectionMatrix,0,offsetXB + pivotB.x,pivotB.y,0);
        degree = computeRotationAngle(1,params[0]);
        Matrix.rotateM(projectionMatrix,0,degree,0,0,1);
        Matrix.translateM(projectionMatrix,0,-pivotB.x,-pivotB.y,0);

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false,projectionMatrix , 0);
        // Layer B is drawn second with alpha 1, so it is laid over layer A where they overlap.
        GLES20.glUniform1f(alphaLocation,alphaB);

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
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        alphaLocation = GLES20.glGetUniformLocation(program,"alpha");
        // An ortho box of ±1 with near 3 and far 7, seen from the eye at z 5, keeps the origin
        // plane at distance 5 inside the depth range.
        Matrix.orthoM(modelMatrix, 0, -1f, 1f, -1f, 1f, 3f, 7f);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }
}
