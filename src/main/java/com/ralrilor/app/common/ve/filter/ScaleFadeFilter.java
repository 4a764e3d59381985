/*
 * Draws the first input texture twice per frame on a progress timeline scaled to 967 units: copy
 * index 1 first, then copy index 0 on top. Both copies take an x offset from an angle curve over
 * the 0..533 window. Copy 1 also shrinks from 0.85 toward 0.3 over the 533..967 window, while copy
 * 0 keeps scale 0.85 and is dropped after its window ends. onInitProgram sets the camera and the
 * texel uniform locations that drawTexture reads, so it must run before drawing.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class ScaleFadeFilter extends BaseGlFilter {
    private final float[] vertexCoords;
    private final float[] texCoords;
    protected  int texelWidthLocation;
    protected  int texelHeightLocation;
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    protected MatrixStack transformMatrix = new MatrixStack();

    private BezierEasing alphaEase = new BezierEasing(0.32f, 0.94f, 0.6f, 1f);
    /**
     * Index 0 starts from normalizeHalfCircle(-311) and index 1 from normalizeHalfCircle(1032).
     * Both end at normalizeHalfCircle(360), the same value fullAngle returns.
     */
    private PolylineCurve leftAngleCurve = new PolylineCurve(new PointF[]{
            new PointF(0, LayoutMath.normalizeHalfCircle(-311)),
            new PointF(1, LayoutMath.normalizeHalfCircle(360))});
    private PolylineCurve rightAngleCurve = new PolylineCurve(new PointF[]{
            new PointF(0, LayoutMath.normalizeHalfCircle(1032)),
            new PointF(1, LayoutMath.normalizeHalfCircle(360))});
    private BezierEasing scaleEase = new BezierEasing(0.4f, 0, 0.68f, 0.06f);
    /**
     * startScale and endScale must stay declared above scaleCurve, because scaleCurve reads them
     * during field initialization.
     */
    private float startScale = 0.85f;
    private float endScale = 0.3f;
    private PolylineCurve scaleCurve = new PolylineCurve(new PointF[]{
            new PointF(0, startScale),
            new PointF(1, endScale)});
    /**
     * An RGBA color read as four floats in onDraw, so the array needs at least four entries.
     */
    private final float[] backgroundColor;
    public ScaleFadeFilter(float[] r) {
        super("simpleMatrix2.vsh", "simple.fsh");
        vertexCoords = getQuadVertices();
        texCoords = getTexCoords();
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        backgroundColor = r;
    }

    // Maps progress onto the range 533..967 (scale phase) or 0..533 (translation phase)
    private float mapProgress(float progress, boolean isLeftCard) {
        if(isLeftCard) {
            // Example: progress 0.5 gives 483.5, which is inside the 0..533 window but still below
            // the 533..967 window.
            return smoothStep(progress * 967f, 533f, 967f);
        } else {
            return smoothStep(progress * 967f, 0f, 533f);
        }
    }

    private float computeScale(float progress) {
        // The scale easing runs on the 533..967 window, and its result picks a point on the line
        // from 0.85 to 0.3.
        float alpha = scaleEase.getInterpolation(mapProgress(progress, true));
        float scale = scaleCurve.evaluate(alpha);
        return scale;
    }

    private float computeAngle(int index, float progress) {
        // Both indices share the 0..533 window and the same easing; only the curve differs, with
        // index 0 using the left one.
        float alpha = alphaEase.getInterpolation(mapProgress(progress, false));
        if(index == 0) {
            return leftAngleCurve.evaluate(alpha);
        }
        return rightAngleCurve.evaluate(alpha);
    }

    // Index 0 is no longer drawn once the translation phase (533 / 967) is over
    private boolean shouldSkip(int index, float progress) {
        return index == 0 && progress > 0.55118924f;
    }

    private float fullAngle() {
        return LayoutMath.normalizeHalfCircle(360);
    }
    private void drawTexture(int texId, int index, float progress) {
        if(shouldSkip(index, progress)) return;

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        float angle = computeAngle(index, progress);
        transformMatrix.push();

        // The value from computeAngle is used as the x offset and fullAngle as the y offset, not
        // as a rotation.
        transformMatrix.translate(angle, fullAngle(), 0);
        // Index 0 stays at the fixed start scale 0.85, while index 1 follows computeScale.
        if(index == 0) {
            float scale = 0.85f;
            transformMatrix.scale(scale, scale, 1);
        } else {
            float scale = computeScale(progress);
            transformMatrix.scale(scale, scale, 1);
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
        transformMatrix.pop();

        // Both texel offsets are set to 0 on every draw.
        GLES20.glUniform1f(texelWidthLocation, 0f);
        GLES20.glUniform1f(texelHeightLocation, 0f);


        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Two floats per vertex give a stride of 8 bytes.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE / 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE / 8, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        // Blending is left on here; onDraw turns it off after both copies are drawn.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDraw(List<SegmentItem> textures, float... params) {
        if (textures.size()<=0 || params.length < 1) {
            return;
        }
        float progress = params[0];
        GLES20.glEnable(GLES20.GL_BLEND);

        // Sets the clear color from the four entries of backgroundColor.
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);

        int textureId = textures.get(0).source.getTextureId();
        {
            // Index 1 is drawn first so that index 0, while it is still shown, lands on top.
            drawTexture(textureId, 1, progress);
        }
        {
            drawTexture(textureId, 0, progress);
        }

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        texelWidthLocation = GLES20.glGetUniformLocation(programId,
                "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(programId,
                "texelHeightOffset");
        // The camera sits 2 units from the origin, and every drawTexture push builds on it.
        transformMatrix.setFrustum(-0.25F, 0.25F, -0.25F, 0.25F, 1F,
                9F);
        transformMatrix.setLookAt(0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    }
}
