/*
 * Implements a 2D drawing context on GLES20 that keeps a pixel transform and draws bitmap textures
 * as quads. Callers bracket drawing with beginDraw/endDraw (or begin/end), which push the matrix
 * and blend flag, turn alpha blending on, and pop both afterwards. Each draw divides the source
 * rect by the bitmap size to get texture coordinates, maps the target corners through the matrix
 * into clip space, and issues a four-vertex strip with a program built on first use. setSize and
 * release reset the matrix and empty both stacks.
 */
package com.ralrilor.app.common.ve.shader;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;

/**
 * RenderContext over GLES20. The transform is kept in pixels (origin top-left) and turned into
 * clip space when a texture is drawn.
 */
public class DefaultRenderManager implements RenderContext {
    /**
     * save pushes a clone, so later translate or scale calls on matrix leave saved entries
     * untouched.
     */
    private final ArrayDeque<float[]> matrices = new ArrayDeque<>();
    /**
     * Only saveState pushes here, so plain save/restore pairs never change blending.
     */
    private final ArrayDeque<Boolean> blendStates = new ArrayDeque<>();
    private float[] matrix = new float[16];
    private boolean blend;
    private int width;
    private int height;
    private int programId;
    /**
     * Four vertices of x, y, u, v interleaved, hence the 16-byte stride in drawQuad.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public DefaultRenderManager() {
        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    public void beginDraw() {
        // State is saved before blending is enabled, so endDraw brings back whatever blend flag
        // held before beginDraw.
        saveState();
        setBlend(true);
    }

    @Override
    public void endDraw() {
        restoreState();
    }

    @Override
    public void begin() {
        beginDraw();
    }

    @Override
    public void end() {
        endDraw();
    }

    @Override
    public void save() {
        matrices.push(matrix.clone());
    }

    @Override
    public void restore() {
        if (!matrices.isEmpty()) {
            // On an empty stack the current matrix is kept as it is.
            matrix = matrices.pop();
        }
    }

    @Override
    public void saveState() {
        save();
        blendStates.push(blend);
    }

    @Override
    public void restoreState() {
        restore();
        if (!blendStates.isEmpty()) {
            setBlend(blendStates.pop());
        }
    }

    private void setBlend(boolean on) {
        blend = on;
        if (on) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void translate(float x, float y) {
        // translateM multiplies on the right, so a translation acts on points before any transform
        // already set.
        Matrix.translateM(matrix, 0, x, y, 0f);
    }

    @Override
    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(matrix, 0, sx, sy, sz);
    }

    /** The current transform, pixels to pixels. */
    public float[] getMatrix() {
        // Returns the live array; restore swaps in a popped array, so a held reference can go
        // stale.
        return matrix;
    }

    /**
     * Maps a pixel point through the current transform into clip space of the viewport.
     */
    public float[] toClip(float x, float y, RectF bounds) {
        float[] in = {x, y, 0f, 1f};
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
        // Null or zero-sized bounds fall back to the setSize viewport. Example: 720x1280, identity
        // matrix, point (360, 320) gives x = 0 and y = 1 - 0.5 = 0.5; y is flipped because pixel
        // rows grow downward.
        float w = bounds != null && bounds.width() > 0 ? bounds.width() : width;
        float h = bounds != null && bounds.height() > 0 ? bounds.height() : height;
        float left = bounds != null ? bounds.left : 0f;
        float top = bounds != null ? bounds.top : 0f;
        return new float[]{(out[0] - left) / w * 2f - 1f, 1f - (out[1] - top) / h * 2f};
    }

    @Override
    public void drawTexture(Texture texture, RectF source, RectF bounds) {
        draw(texture, source, bounds);
    }

    @Override
    public void draw(Texture texture, RectF source, RectF target) {
        if (texture == null || source == null || texture.getBitmap() == null) return;
        float w = texture.getBitmap().getWidth();
        float h = texture.getBitmap().getHeight();
        if (w <= 0 || h <= 0) return;
        // Example: source 0,0,50,100 on a 100x200 bitmap gives u 0 to 0.5 and v 0 to 0.5; passing
        // null bounds means the whole viewport.
        drawQuad(texture, source.left / w, source.top / h, source.right / w, source.bottom / h, target, null);
    }

    /** Texture coordinates u0..u1, v0..v1 (v = 0 is the bitmap's top row) into target. */
    private void drawQuad(Texture texture, float u0, float v0, float u1, float v1, RectF target, RectF bounds) {
        if (texture == null || target == null) return;
        // The texture loads lazily through this context; if it still isn't loaded, nothing is
        // drawn.
        if (!texture.isLoaded()) texture.load(this);
        if (!texture.isLoaded()) return;
        // The program is cached after the first success; a failed build leaves 0, so the next draw
        // tries again.
        if (programId == 0) {
            programId = GlUtil.createProgram(GlUtil.loadShaderSource("simple.vsh"), GlUtil.loadShaderSource("simple.fsh"));
            if (programId == 0) return;
        }
        float[] lt = toClip(target.left, target.top, bounds);
        float[] rb = toClip(target.right, target.bottom, bounds);
        // x, y, u, v for a triangle strip.
        vertices.clear();
        // Bottom corners take v1 because v = 0 is the top row; the order bottom-left,
        // bottom-right, top-left, top-right makes a strip.
        vertices.put(new float[]{
                lt[0], rb[1], u0, v1,
                rb[0], rb[1], u1, v1,
                lt[0], lt[1], u0, v0,
                rb[0], lt[1], u1, v0});
        GLES20.glUseProgram(programId);
        int position = GLES20.glGetAttribLocation(programId, "position");
        int texCoord = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        int sampler = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(position);
        // Texture coordinates begin two floats into each vertex.
        vertices.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GLES20.glUniform1i(sampler, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Saves made under the old size are dropped along with the matrix.
        Matrix.setIdentityM(matrix, 0);
        matrices.clear();
        blendStates.clear();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void release() {
        // Zeroing the id lets the next draw rebuild the program.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        matrices.clear();
        blendStates.clear();
        Matrix.setIdentityM(matrix, 0);
    }
}
