/*
 * Renders a four-tile transition over a full-screen background from three input textures.
 * onInitProgram packs a large quad, a small quad, flipped coordinates and plain texture
 * coordinates into one vertex buffer, and creates the camera. onDraw reads a phase from offsets[1]
 * and turns the time in offsets[0] into rotation, scale and tile spacing for that phase. It then
 * draws the background with texture 0 and four small tiles, two of which flip and switch to
 * texture 2 partway through. onDraw relies on the buffer id and matrixStack that onInitProgram
 * creates.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

public class TripleTextureProgram extends BaseGlFilter {
    /**
     * These buffers are static, so every instance shares them and each constructor overwrites
     * them. They are read only when onInitProgram uploads them.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer mirrorBuffer;
    private static FloatBuffer texCoordBuffer;
    
    private MatrixStack matrixStack;
    
    /**
     * Eight vertices of three floats each. The first four form the ±1 background quad, and the
     * last four form the ±0.45 tile quad, which starts at byte 48 in the vertex buffer.
     */
    private float[] positions = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f,
            1.0f,  1.0f, 0.0f,
            -0.45f, -0.45f, 0.0f,
            0.45f, -0.45f, 0.0f,
            -0.45f,  0.45f, 0.0f,
            0.45f,  0.45f, 0.0f
    };
    private float[] mirrorPositions = getTexCoordsFlipped();
    /**
     * Texture coordinates carry a third, zero component so they fit the same 12-byte stride as the
     * positions.
     */
    private float[] texCoords = new float[]{
            0.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };
    
    private int vertexBufferId;
    
    public TripleTextureProgram(Easing surface0Easing, Easing surface1Easing, Easing surface2Easing) {
        super("simpleMatrix.vsh", "simple.fsh", surface0Easing, surface1Easing, surface2Easing);
        positionBuffer = toFloatBuffer(positions);
        mirrorBuffer = toFloatBuffer(mirrorPositions);
        texCoordBuffer = toFloatBuffer(texCoords);
    }
    
    
    @Override
    public void onDraw(List<SegmentItem> textures, float... offsets) {
        // Drawing needs exactly three textures and two offsets: the time, and the phase id stored
        // as a float.
        if (textures == null || textures.size() != 3 || offsets.length != 2) {
            return;
        }

        int tex0 = textures.get(0).source.getTextureId();
        int tex1 = textures.get(1).source.getTextureId();
        int tex2 = textures.get(2).source.getTextureId();

        float time = offsets[0];
        int id = (int) offsets[1];


        // These defaults are the values phase 1 keeps fixed. Phase 0 ends on them when its curve
        // value reaches 1, and phase 2 starts from them.
        float zRotation = 0.0f;
        float xyRotation = 180f;
        float scale = 1.27f;
        float noScale = 1.0f;
        float offset = 0.5f;

        if (id == 0) {
            xyRotation = 0.0f;
            // Phase 0 feeds the curve value straight into the tile size and the background scale.
            // At a curve value of 0.5, tiles are 0.5 and the background is 1 + 0.27 × 0.5 = 1.135.
            noScale = applyCurveAt(time, id);
            scale = 1.0f + (1- 0.73f) * noScale;
        } else if (id == 1) { //0--180
            float progress = applyCurveAt(time, id);
            // As progress goes from 0 to 1, phase 1 flips the two turning tiles from 0 to 180 and
            // turns everything from 0 to 20.
            xyRotation = 0.0f + 180f * progress;
            zRotation = 0.0f + 20f * progress;
        } else if (id == 2) {  //20--45
            float progress = applyCurveAt(time, id);
            float grow = (1.2f - 1f) * progress;
            scale = 1.27f + grow;
            noScale = grow + 1f;
            // Phase 2 grows tiles from 1 to 1.2 and the background from 1.27 to 1.47. It also
            // spreads tile centres from 0.5 to 0.6 and turns zRotation from 20 down to 20 − 65 =
            // -45.
            zRotation = 20f + -65f * progress;
            offset = 0.5f * noScale;
        } else {
            // Any other id stacks all four tiles on the centre at size 1 and leaves the background
            // at scale 1, with no rotation.
            xyRotation = 0.0f;
            scale = 1.0f;
            offset = 0.0f;
        }

        // While this buffer is bound, the last argument of glVertexAttribPointer is a byte offset
        // into it rather than client memory.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex0);
        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        // Texture coordinates come from byte offset positions.length * 4, the section right after
        // the positions, which holds the flipped coordinates.
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, positions.length * 4);

        matrixStack.push();
        matrixStack.rotate(zRotation, 0, 0, 1);
        matrixStack.scale(scale, scale, 0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex1);

        // The offset 12 * 4 skips the four background vertices, selecting the tile quad that all
        // four tiles use.
        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, 12 * 4);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, positions.length * 4);

        matrixStack.push();
        // The top-left tile always shows texture 1.
        matrixStack.translate(-offset, offset, 0);
        matrixStack.scale(noScale, noScale, 0);
        matrixStack.rotateAroundAxis(new float[]{0.5f, -0.5f, 0}, new float[]{0.5f, -0.5f, 1}, zRotation);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The top-right tile flips about the Y axis. It shows texture 1 until xyRotation reaches
        // 76 and texture 2 after that, which in phase 1 happens at progress 76/180 ≈ 0.42.
        if (xyRotation < 76f) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex1);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex2);
        }

        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, 12 * 4);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, positions.length * 4);

        matrixStack.push();
        matrixStack.translate(offset, offset, 0);
        matrixStack.rotateAroundAxis(new float[]{-offset, -offset, 0}, new float[]{-offset, -offset, 1}, zRotation);
        matrixStack.rotate(xyRotation, 0, 1, 0);
        matrixStack.scale(noScale, noScale, 0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The bottom-left tile flips about the X axis and switches later, at 104 (progress ≈ 0.58
        // in phase 1). With texture 2 it also reads coordinates from the plain texCoords section
        // placed after the flipped one.
        if (xyRotation < 104f) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex1);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, positions.length * 4);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex2);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, positions.length * 4 + mirrorPositions.length * 4);
        }
        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, 12 * 4);

        matrixStack.push();
        matrixStack.translate(-offset, -offset, 0);
        matrixStack.rotateAroundAxis(new float[]{offset, offset, 0}, new float[]{offset, offset, 1}, zRotation);
        matrixStack.rotate(-xyRotation, 1, 0, 0);
        matrixStack.scale(noScale, noScale, 0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The bottom-right tile sits opposite the top-left one and also always shows texture 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex1);

        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 12, 12 * 4);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 3, GLES20.GL_FLOAT, false, 12, positions.length * 4);

        matrixStack.push();
        matrixStack.translate(offset, -offset, 0);
        matrixStack.scale(noScale, noScale, 0);
        matrixStack.rotateAroundAxis(new float[]{-0.5f, 0.5f, 0}, new float[]{-0.5f, 0.5f, 1}, zRotation);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        // Unbinding the buffer makes later attribute pointers read client memory again.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
    
    }
    
    @Override
    public void onInitProgram(int width) {
        super.onInitProgram(width);

        int[] vertexBuffers = new int[1];
        GLES20.glGenBuffers(1, vertexBuffers, 0);
        vertexBufferId = vertexBuffers[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // Allocates room for all three sections, then fills them in order: positions at 0, flipped
        // coordinates after them, and texCoords last. The byte offsets in onDraw depend on this
        // layout.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, positions.length * 4 + mirrorPositions.length * 4 + texCoords.length * 4, null, GLES20.GL_STATIC_DRAW);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, positions.length * 4, positionBuffer);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, positions.length * 4, mirrorPositions.length * 4, mirrorBuffer);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, positions.length * 4 + mirrorPositions.length * 4, texCoords.length * 4, texCoordBuffer);

        matrixStack = new MatrixStack();
        // The eye is at z 2, with the near plane at 1 and a half-extent of 0.5. So the plane z = 0
        // spans -1 to 1, the background quad fills the view exactly, and each tile is 0.9 wide.
        matrixStack.setFrustum(-0.5f, 0.5f, -0.5f, 0.5f, 1, 3);
        matrixStack.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

}
