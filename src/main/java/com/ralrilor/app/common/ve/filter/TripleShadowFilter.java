/*
 * Draws one texture several times per frame to make a blurred centre image flanked by two faint
 * copies. onDraw calls drawShadow up to four times with the same progress; each call derives
 * rotation, vertical offset and horizontal shift from progress-driven curves, builds a matrix from
 * the shared camera, and sets blur step and alpha uniforms before drawing a quad. onInitProgram
 * must run before onDraw to fetch the uniform locations and set the camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.RandomCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class TripleShadowFilter extends BaseGlFilter {
    /**
     * Static, so each constructor replaces the buffers shared by all instances.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;

    private final float[] vertexCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();
    protected MatrixStack matrixStack;
    private int texelWidthOffsetLoc;
    private int texelHeightOffsetLoc;
    private int alphaLoc;

    /**
     * Eases the normalized time inside the (0.203125, 0.3125] window before fadeCurve maps it to
     * an added vertical offset.
     */
    private BezierEasing shadowColor = new BezierEasing(0.23f, 0.77f, 0.67f, 0.92f);
    private PolylineCurve fadeCurve = new PolylineCurve(0f, 0.45f);
    private RandomCurve scaleCurve;

    public TripleShadowFilter(int scaleFrames) {
        super("simpleMatrix2.vsh", "tripleshadow.fsh");
        this.matrixStack = new MatrixStack();
        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);
        scaleCurve = new RandomCurve(3f, 50f, 1, scaleFrames);
    }

    /**
     * Draws one copy of the texture; position 0 is the centre copy, 1 and 2 the
     * faint side copies. A positive blur width adds a second, vertically blurred pass.
     */
    private void drawShadow(int inputTexture,float progress, float blurWidth, int position, boolean isTop) {
        // All three values come from the same progress, so every pass in one frame shares them.
        float angle = getRotation(progress);
        float offsetY = getOffsetY(progress);
        float actOffset = getScale(progress);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(this.imageTextureLocation, 0);

        vertexBuffer.position(0);
        textureBuffer.position(0);

        this.matrixStack.push();
        // Side copies sit 0.16 left or right of centre and 0.1 up, moved further by the shift and
        // offset; position 0 gets no translation here.
        if (position == 1) {
            this.matrixStack.translate(actOffset + -0.16f, 0.1f + offsetY, 0);
        } else if (position == 2) {
            this.matrixStack.translate(actOffset + 0.16f, 0.1f + offsetY, 0);
        }


        // Non-top passes get the shift and offset again, so a side copy with offsetY 0.02 ends at
        // 0.1 + 0.02 + 0.02 = 0.14 in y.
        if (offsetY != 0f && !isTop)
            this.matrixStack.translate(actOffset + 0f, offsetY, 0);


        // With isTop set, a centre copy skips every translation and rotation and stays in place.
        if (angle != 0f && !isTop)
            this.matrixStack.rotate(angle, 0, 0, 1);


        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();


        // Horizontal texel step. With blurWidth 5 and width 720 this is 5/720 ≈ 0.0069. ScreenUtils.getScreenWidth() is
        // used when the width is not positive.
        if (blurWidth > 0f) {
            float w = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
            GLES20.glUniform1f(this.texelWidthOffsetLoc, blurWidth / w);
            GLES20.glUniform1f(this.texelHeightOffsetLoc, 0);
        } else {
            GLES20.glUniform1f(this.texelWidthOffsetLoc, 0);
            GLES20.glUniform1f(this.texelHeightOffsetLoc, 0);
        }

        // Only the centre copy is opaque; both side copies draw at alpha 0.1.
        if (position != 0)
            GLES20.glUniform1f(alphaLoc, 0.1f);
        else
            GLES20.glUniform1f(alphaLoc, 1f);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


        // The same copy is drawn again with the blur step on the vertical axis, e.g. blurWidth 5
        // over a height of 1280 gives about 0.0039.
        if (blurWidth > 0f) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(this.imageTextureLocation, 0);

            vertexBuffer.position(0);
            textureBuffer.position(0);

            this.matrixStack.push();
            // This pass translates side copies without actOffset and rotates before applying
            // offsetY, so its placement follows different steps from the first pass.
            if (position == 1) {
                this.matrixStack.translate(-0.16f, 0.1f, 0);
            } else if (position == 2) {
                this.matrixStack.translate(0.16f, 0.1f, 0);
            }
            if (angle != 0f && !isTop)
                this.matrixStack.rotate(angle, 0, 0, 1);
            if (offsetY != 0f && !isTop)
                this.matrixStack.translate(0, offsetY, 0);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();

            float h = getBoundsHeight();
            GLES20.glUniform1f(this.texelWidthOffsetLoc, 0);
            GLES20.glUniform1f(this.texelHeightOffsetLoc, blurWidth / h);

            if (position != 0)
                GLES20.glUniform1f(alphaLoc, 0.1f);
            else
                GLES20.glUniform1f(alphaLoc, 1f);

            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        }
    }

    private float getScale(float t) {
        // Turns the random curve's output into a shift; a curve value of 36 gives 36 / 720 = 0.05.
        return scaleCurve.evaluate(t) / 720f;
    }

    private float getOffsetY(float t){

        float tx = scaleCurve.evaluate(t) / 720f;
        // 0.109375 is the window's width, 0.3125 - 0.203125, so the eased input runs from just
        // above 0 up to 1.
        if (t > 0.203125f && t <= 0.3125f ) {
            float v =  shadowColor.getInterpolation((t - 0.203125f) / 0.109375f);
            tx += fadeCurve.evaluate(v);
        }
        return tx;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float...progress) {
        if (items.size() <= 0 || progress.length < 1) {
            return;
        }
        float cell = progress[0];
        GLES20.glEnable(GLES20.GL_BLEND);
        int textureIn = items.get(0).source.getTextureId();
        // The top pass always runs, with blur width 5 before progress 0.3125 and 0 from then on.
        drawShadow(textureIn, cell, getTopShift(cell), 0, true);
        // isVisible returns true for any progress, so the three further passes run on every frame.
        if (isVisible(cell)) {
            float blur = getAlphaRatio(cell);
            drawShadow(textureIn, cell, blur, 0, false);
            // The blend function is set only after the second centre pass, so the first two draws
            // use whatever blend function was already current.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            drawShadow(textureIn, cell, blur, 1, false);
            drawShadow(textureIn, cell, blur, 2, false);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.texelWidthOffsetLoc = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        this.texelHeightOffsetLoc = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        this.alphaLoc = GLES20.glGetUniformLocation(program, "alpha");
        float aspect = 0.25f;
        this.matrixStack.setFrustum(-aspect, aspect, -aspect, aspect, 1, 9);
        this.matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

    private boolean isVisible(float t) {
        return true;
    }

    private float getTopShift(float t) {
        return t < 0.3125f ? 5f : 0;
    }

    private float getRotation(float progress) {
        // Rotation starts at -30 and reaches 0 at 0.203125; at progress 0.1 it is (1 -
        // 0.1/0.203125) × -30 ≈ -15.2.
        return progress < 0.203125f ? (1f - progress / 0.203125f) * -30f : 0;
    }

    private float getAlphaRatio(float progress) {
        // Blur rises linearly from 0 to 5 across the window; at 0.25 it is (0.046875 / 0.109375) ×
        // 5 ≈ 2.14.
        return progress > 0.203125f && progress <= 0.3125f ? (progress - 0.203125f) / 0.109375f * 5f : 0f;
    }
}
