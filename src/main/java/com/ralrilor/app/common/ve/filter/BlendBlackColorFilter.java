/*
 * Fills a rectangle with a fixed RGBA colour whose alpha fades with the video time, through the
 * "color" uniform of its shader program. drawRect turns a rectangle into a vertex buffer relative
 * to the filter bounds and hands it to drawBuffer. drawBuffer clears colour and depth, lets
 * applyColor set the colour from values[0] and draws a four-vertex strip.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.motion.PolylineCurve;

import java.nio.FloatBuffer;

public class BlendBlackColorFilter extends BaseFilter {

    /**
     * A line from (0, 1) to (1, 0), sampled by computeAlpha over the last quarter of the unit time
     * range.
     */
    PolylineCurve curve = new PolylineCurve(new PointF[]{
            new PointF(0.0f, 1.0f),
            new PointF(1.0f, 0.0f)
    });
    /**
     * The caller's array, kept as given; computeAlpha writes its alpha slot in place on every draw
     * with a time value.
     */
    private float[] rgbaColor;
    private int colorLoc;

    public BlendBlackColorFilter(float[] rgbaColor) {
        super("simple.vsh", "blendBlackColor.fsh");
        this.rgbaColor = rgbaColor;
    }

    private void applyColor(float... values) {
        // With no values the colour uniform keeps whatever the previous draw set.
        if (values.length > 0) {
            float videoTime = values[0];
            float[] rgbaColor = computeAlpha(videoTime);
            GLES20.glUniform4fv(colorLoc, 1, rgbaColor, 0);
        }
    }

    private float[] computeAlpha(float videoTime) {
        if (videoTime >= 0.75f && videoTime < 1.0f) {
            // Example: a time of 0.875 maps to curve input (0.875 - 0.75) / 0.25 = 0.5; any time
            // below 0.75 or from 1.0 up gives alpha 0.
            rgbaColor[3] = curve.evaluate((videoTime - 0.75f) / 0.25f);
        } else {
            rgbaColor[3] = 0;
        }
        return rgbaColor;
    }

    @Override
    public void onInitProgram(int programId) {
        colorLoc = GLES20.glGetUniformLocation(programId, "color");
    }

    public void drawRect(RectF rect, float... values) {
        FloatBuffer buffer = getBuffers().createVertexBuffer(getBounds(), rect);
        drawBuffer(buffer, values);
    }

    public void drawBuffer(FloatBuffer buffer, float... values) {
        // Clearing here wipes the target, so each call leaves only this rectangle.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        GLES20.glEnable(GLES20.GL_BLEND);

        buffer.position(0);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        // Three floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0, buffer);
        applyColor(values);
        // do drawing
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // disable
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
