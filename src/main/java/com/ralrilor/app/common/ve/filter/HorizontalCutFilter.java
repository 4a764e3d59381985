/*
 * Draws a two-input cut transition as one full-screen quad, with the first item's texture as
 * background and the second's as the main image. The progress value picks a span from a
 * three-entry keyframe map, and per-span helpers turn it into offsets, a translation and a scale
 * for the fragment program. onInitProgram must run before onDraw, because it fetches the uniform
 * locations and sets the camera whose matrix onDraw uploads.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.PowerOutEasing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class HorizontalCutFilter extends BaseGlFilter {
    /**
     * Static, so every constructor replaces the buffers shared by all instances with ones built
     * from its own coordinate arrays.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;

    private final float[] vertexCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();
    protected MatrixStack matrixStack;


    private KeyframeMap keyframes = new KeyframeMap();

    private int topTransLoc, bottomTransLoc, bgTextureLoc, allTransXLoc, scaleLoc;

    public HorizontalCutFilter() {
        super("simpleMatrix2.vsh", "horcutwithbg.fsh");
        this.matrixStack = new MatrixStack();
        vertexBuffer = toFloatBuffer(vertexCoords);
        textureBuffer = toFloatBuffer(textureCoords);

        // Span 1 covers progress 0 to 0.4 and span 2 covers 0.4 to 0.8, both eased with
        // PowerOutEasing(3); span 3 covers 0.8 to 1 with no easing.
        keyframes.addKeyframe(1, 0, 0.4f, new PowerOutEasing(3f));
        keyframes.addKeyframe(2, 0.4f, 0.8f, new PowerOutEasing(3f));
        keyframes.addKeyframe(3, 0.8f, 1f, null);
    }

    /**
     * Only span 2 moves the bottom; at a local time of 0.5 it returns lerp(0, -0.1, 0.5) = -0.05.
     */
    private float getBottomOffset(Keyframe segment, float t) {
        int id = segment.id;
        float localTime = segment.getValue(t);
        return id == 2 ? LayoutMath.lerp(0, -0.1f, localTime) : 0;
    }

    private Keyframe findSegment(float t) {
        return keyframes.findKeyframe(t);
    }

    /**
     * Span 0 holds 1, span 1 falls from 1 to 0 over its local time, and any other span gives 0.
     */
    private float getTopTrans(Keyframe segment, float t) {
        int id = segment.id;
        float localTime = segment.getValue(t);
        switch (id) {
            case 0:
                return 1;
            case 1:
                return LayoutMath.lerp(1, 0, localTime);
            default:
                return 0;
        }
    }

    /**
     * Span 2 grows the scale from 1 to 1.1, e.g. 1.05 at local time 0.5; other spans keep 1.
     */
    private float getScale(Keyframe segment, float t) {
        int id = segment.id;
        float localTime = segment.getValue(t);
        return id == 2 ? LayoutMath.lerp(1f, 1.1f, localTime) : 1f;
    }

    /**
     * Only span 0 moves, from -1 up to 0; any other span yields 0.
     */
    private float getTopOffset(Keyframe segment, float t) {
        int id = segment.id;
        float localTime = segment.getValue(t);
        return id == 0 ? LayoutMath.lerp(-1, 0, localTime) : 0;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float...progress)  {
        // Two items and one progress value are required; otherwise nothing is drawn.
        if (items.size() <= 1 || progress.length < 1) {
            return;
        }
        int inputTexture = items.get(0).source.getTextureId();
        int  textureIn2 = items.get(1).source.getTextureId();
        float cell = progress[0];
        Keyframe keyframe = findSegment(cell);

        GLES20.glEnable(GLES20.GL_BLEND);
        float topOffset = getTopOffset(keyframe, cell);
        float topTrans = getTopTrans(keyframe, cell);
        float bottomOffset = getBottomOffset(keyframe, cell);
        float scale = getScale(keyframe, cell);

        // The second item goes on unit 0 as the main image and the first on unit 1 as the
        // background sampler.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(this.bgTextureLoc, 1);
        GLES20.glUniform1i(this.imageTextureLocation, 0);


        // Rewinding matters because glVertexAttribPointer reads the buffers from their current
        // position.
        vertexBuffer.position(0);
        textureBuffer.position(0);
        // Nothing is applied between push and pop, so the camera matrix from onInitProgram is
        // uploaded unchanged.
        this.matrixStack.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();


        // Uniform mapping: topTrans receives topOffset, bottomTrans receives topTrans, and
        // allTransX receives bottomOffset.
        GLES20.glUniform1f(this.topTransLoc, topOffset);
        GLES20.glUniform1f(this.bottomTransLoc, topTrans);
        GLES20.glUniform1f(this.allTransXLoc, bottomOffset);
        GLES20.glUniform1f(this.scaleLoc, scale);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Each vertex holds two floats, giving a stride of 2 × 4 = 8 bytes; the four-vertex strip
        // forms the quad.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.topTransLoc = GLES20.glGetUniformLocation(program, "topTrans");
        this.bottomTransLoc = GLES20.glGetUniformLocation(program, "bottomTrans");
        this.bgTextureLoc = GLES20.glGetUniformLocation(program, "bgImageTexture");
        this.allTransXLoc = GLES20.glGetUniformLocation(program, "allTransX");
        this.scaleLoc = GLES20.glGetUniformLocation(program, "scale");

        float aspect = 0.25f;
        this.matrixStack.setFrustum(-aspect, aspect, -aspect, aspect, 1, 9);
        this.matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

}
