/*
 * Draws the first source texture as four screen quadrants, each turned about its own centre by an
 * angle. onDraw evaluates two curves at values[0]. It gives tiles 0 and 2 (left column) one angle
 * and tiles 1 and 3 (right column) the other, then calls drawTile once per tile. drawTile has
 * buildTileBuffer rewrite that tile's position buffer through the shared scratch array
 * tmpVertices, then draws one four-vertex triangle strip. With both angles at zero the four tiles
 * meet edge to edge and make up the whole image.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class CubeFlipFilter extends BaseGlFilter {

    private FloatBuffer bufPosTopLeft;
    private FloatBuffer bufPosBottomLeft;
    private FloatBuffer bufPosBottomRight;
    /**
     * Vertices in every quad array are ordered bottom-left, bottom-right, top-left, top-right, two
     * floats each, so a four-vertex triangle strip fills the rectangle; rotateQuad depends on this
     * order.
     */
    public static final float[] quadPosTopLeft = {
        -1.0F, 0.0F,
        0.0F, 0.0F,
        -1.0F, 1.0F,
        0.0F, 1.0F,
    };
    /**
     * onDraw passes this array and bufTexFull as the positions of tile 1, the quadrant where x and
     * y run from 0 to 1.
     */
    public static final float[] quadTexFull = {
        0.0F, 0.0F,
        1.0F, 0.0F,
        0.0F, 1.0F,
        1.0F, 1.0F,
    };
    public static final float[] quadPosBottomLeft = {
        -1.0F, -1.0F,
        0.0F, -1.0F,
        -1.0F, 0.0F,
        0.0F, 0.0F,
    };
    public static final float[] quadPosBottomRight = {
        0.0F, -1.0F,
        1.0F, -1.0F,
        0.0F, 0.0F,
        1.0F, 0.0F,
    };
    private FloatBuffer bufTexFull;
    private FloatBuffer bufTexBottomLeft;
    private FloatBuffer bufTexBottomRight;
    private FloatBuffer bufTexTopRight;
    /**
     * Each texture quad maps u = (x + 1) / 2 and v = (1 - y) / 2 over the tile it is paired with
     * in onDraw; for the top-left tile, y = 1 gets v = 0 and y = 0 gets v = 0.5.
     */
    public static final float[] quadTexBottomLeft = {
        0.0F, 0.5F,
        0.5F, 0.5F,
        0.0F, 0.0F,
        0.5F, 0.0F,
    };
    public static final float[] quadTexBottomRight = {
        0.5F, 0.5F,
        1.0F, 0.5F,
        0.5F, 0.0F,
        1.0F, 0.0F,
    };
    private FloatBuffer bufTexTopLeft;
    public static final float[] quadTexTopLeft = {
        0.0F, 1.0F,
        0.5F, 1.0F,
        0.0F, 0.5F,
        0.5F, 0.5F,

    };
    public static final float[] quadTexTopRight = {
        0.5F, 1.0F,
        1.0F, 1.0F,
        0.5F, 0.5F,
        1.0F, 0.5F,
    };
    private final float[] clearColor;
    /**
     * Built from -90 and 0, while rotationRight is built from 90 and 0; onDraw uses this one for
     * tiles 0 and 2 and rotationRight for tiles 1 and 3.
     */
    PolylineCurve rotationLeft = new PolylineCurve(
        -90f,
        0.0f
    );
    PolylineCurve rotationRight = new PolylineCurve(
        90f,
        0.0f
    );
    /**
     * Shared scratch for every buildTileBuffer call, so tiles are built one at a time; each quad
     * copied in holds exactly 8 floats.
     */
    private float[] tmpVertices = new float[8];

    public CubeFlipFilter(float[] clearColor) {
        super("simple.vsh", "simple.fsh");
        new Matrix();

        // position buffer
        bufPosTopLeft = toFloatBuffer(quadPosTopLeft);
        bufPosBottomLeft = toFloatBuffer(quadPosBottomLeft);
        bufPosBottomRight = toFloatBuffer(quadPosBottomRight);
        toFloatBuffer(getQuadVertices());

        // tex buffers
        bufTexFull = toFloatBuffer(quadTexFull);
        toFloatBuffer(getTexCoords());
        bufTexBottomRight = toFloatBuffer(quadTexBottomRight);
        bufTexTopLeft = toFloatBuffer(quadTexTopLeft);
        bufTexBottomLeft = toFloatBuffer(quadTexBottomLeft);
        bufTexTopRight = toFloatBuffer(quadTexTopRight);
        this.clearColor = clearColor;
    }

    /**
     * Divides in float before widening, e.g. 90 gives 0.5 * PI.
     */
    public double toRadians(float angdeg) {
        return angdeg / 180.0F * Math.PI;
    }

    private float[] translateQuad(float x, float y, float[] vertices) {
        vertices[0] += x;
        vertices[2] += x;
        vertices[4] += x;
        vertices[6] += x;
        vertices[1] += y;
        vertices[3] += y;
        vertices[5] += y;
        vertices[7] += y;
        return vertices;
    }

    /**
     * Rebuilds the quad as a square centred on the origin rather than moving each vertex. The
     * radius comes from vertex 0 alone, and the corners go at angdeg - 45 plus 180, 90, 270 and 0
     * degrees with y negated, so the quad turns clockwise as angdeg grows. At 0, a centred
     * half-unit square (radius 0.707) comes back unchanged; at 90 its bottom-left corner moves to
     * (-0.5, 0.5).
     */
    private float[] rotateQuad(float angdeg, float[] vertices) {
        angdeg -= 45.0F;
        double radius = Math.sqrt(Math.pow(vertices[0], 2.0) + Math.pow(vertices[1], 2.0));
        vertices[0] = (float) ((double) (radius) * Math.cos(toRadians(angdeg + 180.0F)));
        vertices[2] = (float) ((double) (radius) * Math.cos(toRadians(angdeg + 90.0F)));
        vertices[4] = (float) ((double) (radius) * Math.cos(toRadians(angdeg + 270.0F)));
        vertices[6] = (float) ((double) (radius) * Math.cos(toRadians(angdeg)));
        vertices[1] = (float) ((double) (-radius) * Math.sin(toRadians(angdeg + 180.0F)));
        vertices[3] = (float) ((double) (-radius) * Math.sin(toRadians(angdeg + 90.0F)));
        vertices[5] = (float) ((double) (-radius) * Math.sin(toRadians(angdeg + 270.0F)));
        vertices[7] = (float) ((double) (-radius) * Math.sin(toRadians(angdeg)));
        return vertices;
    }

    private void copyArray(float[] dest, float[] src) {
        System.arraycopy(src, 0, dest, 0, src.length);
    }

    /**
     * Shifts the tile's centre to the origin, rotates, and shifts it back, then leaves buf rewound
     * to 0 for glVertexAttribPointer. For tile 0, (-1,0)-(0,1) moves by (0.5,-0.5) to the centred
     * square rotateQuad needs. Indices outside 0 to 3 use tile 0's offsets.
     */
    private FloatBuffer buildTileBuffer(int tileIdx, float[] coords, FloatBuffer buf, float angle) {
        ((Buffer) buf).clear();
        copyArray(tmpVertices, coords);
        // rotate the quad around the tile's corner at the screen centre
        if (tileIdx == 0) {
            float[] vertices = tmpVertices;
            translateQuad(0.5F, -0.5F, vertices);
            rotateQuad(angle, vertices);
            translateQuad(-0.5F, 0.5F, vertices);
            buf.put(vertices);
        } else if (tileIdx == 1) {
            float[] vertices = tmpVertices;
            translateQuad(-0.5F, -0.5F, vertices);
            rotateQuad(angle, vertices);
            translateQuad(0.5F, 0.5F, vertices);
            buf.put(vertices);
        } else if (tileIdx == 2) {
            float[] vertices = tmpVertices;
            translateQuad(0.5F, 0.5F, vertices);
            rotateQuad(angle, vertices);
            translateQuad(-0.5F, -0.5F, vertices);
            buf.put(vertices);
        } else if (tileIdx == 3) {
            float[] vertices = tmpVertices;
            translateQuad(-0.5F, 0.5F, vertices);
            rotateQuad(angle, vertices);
            translateQuad(0.5F, -0.5F, vertices);
            buf.put(vertices);
        } else {
            float[] vertices = tmpVertices;
            translateQuad(0.5F, -0.5F, vertices);
            rotateQuad(angle, vertices);
            translateQuad(-0.5F, 0.5F, vertices);
            buf.put(vertices);
        }
        ((Buffer) buf).position(0);
        return buf;
    }

    /**
     * Binds the first source's texture to unit 0 and refills the position buffer on every call,
     * but only rewinds the texture buffer. Both attributes read two floats per vertex with an
     * 8-byte stride. Afterwards no attribute stays enabled and no texture stays bound.
     */
    private void drawTile(int tileIdx,
        List<SegmentItem> sources,
        FloatBuffer bufPos,
        FloatBuffer bufTex,
        float[] quad,
        float angle) {
        GLES20.glEnable(GLES20.GL_BLEND); // Turn Blending On
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture( //
            GLES20.GL_TEXTURE_2D, sources.get(0).source.getTextureId());
        GLES20.glUniform1i(imageTextureLocation, 0); // TEXTURE0
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        ((Buffer) bufPos).position(0);
        buildTileBuffer(tileIdx, quad, bufPos, angle);
        GLES20.glVertexAttribPointer( //
            positionAttribLocation, //
            2, GLES20.GL_FLOAT, //
            false, //
            4 * 2,//
            bufPos);//vertexBuffer
        ((Buffer) bufTex).position(0);
        GLES20.glVertexAttribPointer( //
            texCoordAttribLocation, //
            2, GLES20.GL_FLOAT, //
            false, //
            4 * 2,//
            bufTex);//textureBuffer
        GLES20.glDrawArrays( //
            GLES20.GL_TRIANGLE_STRIP, //
            0, //
            4);//vertexCount
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        // NO_TEXTURE
        // unbind this texture from the OpenGLES.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND); // Turn Blending Off
    }

    @Override
    public void onDraw(List<SegmentItem> sources, float... values) {
        // Needs at least one source and one value, otherwise nothing is drawn; only values[0] is
        // read.
        if (values.length > 0 && sources.size() > 0) {
            float value = values[0];
            // clearColor holds alpha at index 0, then red, green and blue; glClearColor only sets
            // the colour a later glClear uses.
            GLES20.glClearColor( //
                clearColor[1], clearColor[2], clearColor[3], clearColor[0]
            );

            drawTile(3, sources, bufPosBottomRight, bufTexTopRight, quadPosBottomRight,
                rotationRight.evaluate(value));
            drawTile(2, sources, bufPosBottomLeft, bufTexTopLeft, quadPosBottomLeft,
                rotationLeft.evaluate(value));
            // Because bufTexFull is tile 1's position buffer, its contents are overwritten with
            // rotated positions every frame.
            drawTile(1, sources, bufTexFull, bufTexBottomRight, quadTexFull,
                rotationRight.evaluate(value));
            drawTile(0, sources, bufPosTopLeft, bufTexBottomLeft, quadPosTopLeft,
                rotationLeft.evaluate(value));
        }
    }
}
