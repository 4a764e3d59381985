package com.ralrilor.app.common.ve.gl;

import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Quad and cube geometry for the filters. Quads are triangle strips of 4 vertices with 3 position
 * floats (x, y, z) and 2 texture floats; texture v = 0 is the bitmap's top row, so the first two
 * vertices (bottom of the screen) take v = 1.
 */
public class GeometryBuffers {
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    private static final float[] QUAD_TEX = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] QUAD_TEX_FLIPPED = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    // Videos with alpha carry colour in the left half of the frame and alpha in the right half.
    private static final float[] QUAD_ALPHA_TEX = {0f, 1f, 0.5f, 1f, 0f, 0f, 0.5f, 0f};

    /** Unit cube, 6 faces of 2 triangles each (front, right, back, left, top, bottom). */
    private static final float[] CUBE = {
            -1, -1, 1, 1, -1, 1, -1, 1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1,
            1, -1, 1, 1, -1, -1, 1, 1, 1, 1, -1, -1, 1, 1, -1, 1, 1, 1,
            1, -1, -1, -1, -1, -1, 1, 1, -1, -1, -1, -1, -1, 1, -1, 1, 1, -1,
            -1, -1, -1, -1, -1, 1, -1, 1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1,
            -1, 1, 1, 1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1, -1, -1, 1, -1,
            -1, -1, -1, 1, -1, -1, -1, -1, 1, 1, -1, -1, 1, -1, 1, -1, -1, 1};
    private static final float[] CUBE_FACE_TEX = {0, 1, 1, 1, 0, 0, 1, 1, 1, 0, 0, 0};

    private final FloatBuffer vertexBuffer = toBuffer(QUAD);
    private final FloatBuffer texCoordBuffer = toBuffer(QUAD_TEX);
    private final FloatBuffer flippedTexCoordBuffer = toBuffer(QUAD_TEX_FLIPPED);
    private final FloatBuffer alphaTexCoordBuffer = toBuffer(QUAD_ALPHA_TEX);

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static FloatBuffer rewind(FloatBuffer buffer) {
        buffer.position(0);
        return buffer;
    }

    public FloatBuffer getVertexBuffer() {
        return rewind(vertexBuffer);
    }

    public FloatBuffer getPositionBuffer() {
        return rewind(vertexBuffer);
    }

    public FloatBuffer getTexCoordBuffer() {
        return rewind(texCoordBuffer);
    }

    public FloatBuffer getFlippedTexCoordBuffer() {
        return rewind(flippedTexCoordBuffer);
    }

    public FloatBuffer getAlphaTexCoordBuffer() {
        return rewind(alphaTexCoordBuffer);
    }

    /**
     * Quad covering bounds inside the viewport original, in clip space. Equal rects give the full
     * viewport; an empty original also does.
     */
    public FloatBuffer createVertexBuffer(RectF bounds, RectF original) {
        if (bounds == null || original == null || original.width() <= 0 || original.height() <= 0 || bounds.isEmpty()) {
            return toBuffer(QUAD);
        }
        float l = (bounds.left - original.left) / original.width() * 2f - 1f;
        float r = (bounds.right - original.left) / original.width() * 2f - 1f;
        float t = 1f - (bounds.top - original.top) / original.height() * 2f;
        float b = 1f - (bounds.bottom - original.top) / original.height() * 2f;
        return toBuffer(new float[]{l, b, 0f, r, b, 0f, l, t, 0f, r, t, 0f});
    }

    /**
     * Texture coordinates of the part renderRect of a source whose content is usage, both in source
     * pixels. Example: usage 0,0,1000,500 and renderRect 250,0,750,500 give u from 0.25 to 0.75.
     */
    public FloatBuffer createTextureBuffer(Rect usage, RectF renderRect) {
        if (usage == null || renderRect == null || usage.width() <= 0 || usage.height() <= 0 || renderRect.isEmpty()) {
            return toBuffer(QUAD_TEX);
        }
        float u0 = (renderRect.left - usage.left) / usage.width();
        float u1 = (renderRect.right - usage.left) / usage.width();
        float v0 = (renderRect.top - usage.top) / usage.height();
        float v1 = (renderRect.bottom - usage.top) / usage.height();
        return toBuffer(new float[]{u0, v1, u1, v1, u0, v0, u1, v0});
    }

    public float[] getVertices() {
        return CUBE.clone();
    }

    /** One texture quad per cube face, two triangles each. */
    public float[] getTexCoords() {
        float[] out = new float[CUBE_FACE_TEX.length * 6];
        for (int f = 0; f < 6; f++) {
            System.arraycopy(CUBE_FACE_TEX, 0, out, f * CUBE_FACE_TEX.length, CUBE_FACE_TEX.length);
        }
        return out;
    }

    public float[] getTextureCoords() {
        return getTexCoords();
    }
}
