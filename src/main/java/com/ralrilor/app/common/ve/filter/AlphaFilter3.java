/*
 * Draws every texture in the list as its own quad in one frame, blended over a cleared target,
 * with keyframe curves from the inherited segments list moving each quad vertically and setting
 * its alpha at the given video time. For each texture, onDraw binds it to unit 0 and sets the
 * alpha uniform. It then pushes the shared matrix stack, lets applyAlphaSegments add the curve
 * translation, uploads the MVP matrix and pops the stack before drawing. onInitProgram must run
 * first, since it looks up the alpha uniform and sets the frustum and camera that every matrix is
 * built on. Nothing is drawn when the segments list is null or empty.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.List;

public class AlphaFilter3 extends BaseGlFilter {

    /**
     * Static, so each constructor replaces both buffers for every instance of the class.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;

    private final float[] positionVertices = getQuadVertices();
    private final float[] textureVertices = getTexCoords();
    protected MatrixStack transformMatrix = new MatrixStack();
    private int alphaLoc;

    public AlphaFilter3() {
        super("simpleMatrix2.vsh", "alpha.fsh");
        positionBuffer = toFloatBuffer(positionVertices);
        texCoordBuffer = toFloatBuffer(textureVertices);
    }

    private void resetUniforms() {
        GLES20.glUniform1f(alphaLoc, 1.0f);
    }

    /**
     * Only types 2 and 12 act; other segment types are evaluated but skipped. The translation is
     * added to whatever the stack holds, so the caller must push before and pop after.
     */
    private void applyAlphaSegments(int showIndex, List<SegmentCurveConfig> segments, float videoTime) {
        for (SegmentCurveConfig c : segments) {
            int type = c.getType();
            float value = c.applyCurves(videoTime);
            switch (type) {
                // vertical translation, shifted per texture index
                case 2: {
                    // Example: texture index 2 with a curve value of 0.1 moves the quad 2.1 units
                    // along y; since the view spans -0.5 to 0.5 at z=0, each index step is one
                    // full view height.
                    transformMatrix.translate(0, value + showIndex * 1.0f, 0);
                    break;
                }
                // alpha
                case 12: {
                    GLES20.glUniform1f(alphaLoc, value);
                    break;
                }
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> texture, float... values) {
        // Needs at least one texture and the video time in values[0]; extra values are ignored.
        if (texture.size() <= 0 || values.length < 1) return;
        float videoTime = values[0];
        List<SegmentCurveConfig> timeSegments = segments;
        if (timeSegments != null && timeSegments.size() > 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            for (int i = 0; i < texture.size(); i++) {
                int textureId = texture.get(i).source.getTextureId();
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

                GLES20.glUniform1i(imageTextureLocation, 0);

                positionBuffer.position(0);
                texCoordBuffer.position(0);

                resetUniforms();
                // This 0.6 replaces the reset value, so a quad with no type-12 curve draws at
                // alpha 0.6.
                GLES20.glUniform1f(alphaLoc, 0.6f);
                // Push and pop keep one texture's translation from adding onto the next texture's
                // matrix.
                transformMatrix.push();
                applyAlphaSegments(i, segments, videoTime);
                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
                transformMatrix.pop();

                GLES20.glEnableVertexAttribArray(positionAttribLocation);
                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
                // A stride of 8 bytes is two floats per vertex, matching the two-component size.
                GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

                // do drawing
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                // disable
                GLES20.glDisableVertexAttribArray(positionAttribLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        alphaLoc = GLES20.glGetUniformLocation(programId, "alpha");
        // The near plane spans ±0.25 at distance 1; with the eye at z=2, the z=0 plane shows ±0.5
        // in x and y.
        transformMatrix.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        transformMatrix.setLookAt(0, 0, 2, 0, 0, 0, 0.0f, 1.0f, 0.0f);
    }
}
