/*
 * Abstract base for GLES 2.0 filters that draw a textured quad. render() checks that the filter is
 * initialized and has items, rebuilds the program if its id no longer names one, makes it current,
 * sets wrap modes, then hands items and weights to the subclass's onDraw. The other members supply
 * shared quad geometry, texture coordinates, an identity matrix, direct float buffers for vertex
 * attributes, and state that subclasses read while drawing.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseGlFilter extends BaseFilter {
    protected float[] modelMatrix = new float[16];
    protected float[] viewMatrix = new float[16];
    protected float[] projectionMatrix = new float[16];
    /**
     * Null until setTransform, which keeps the caller's array and does not copy it.
     */
    protected float[] transform;
    /**
     * Location of the vMatrix uniform, set in onInitProgram. glGetUniformLocation returns -1 when
     * the shader lacks that uniform, and GL ignores uploads to -1.
     */
    protected int vMatrixLocation;
    protected List<SegmentCurveConfig> segments = new ArrayList<>();
    protected boolean visible = true;
    public boolean reversed = false;
    protected boolean blendEnabled = false;
    protected boolean clampEdges = false;
    protected int textureId = -1;
    protected float intensity = 0.f; // 强度

    public BaseGlFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public BaseGlFilter(String vertexShader, String fragmentShader, Easing... easings) {
        super(vertexShader, fragmentShader, easings);
    }

    /**
     * Sets wrap modes on whatever texture is bound to GL_TEXTURE_2D on the active unit when render
     * reaches this call.
     */
    private void applyTextureParams() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, getWrapS());
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, getWrapT());
    }

    /**
     * Override to change wrapping. Clamp to edge holds coordinates outside 0..1 at the border
     * texel, and is the only wrap mode OpenGL ES 2.0 allows for non-power-of-two textures.
     */
    public int getWrapS() {
        return GLES20.GL_CLAMP_TO_EDGE;
    }

    public int getWrapT() {
        return GLES20.GL_CLAMP_TO_EDGE;
    }

    protected float[] getQuadVertices3D() {
        return new float[]{
                -1f, -1f, 0f,
                1f, -1f, 0f,
                -1f, 1f, 0f,
                1f, 1f, 0f
        };
    }

    public void setSegments(List<SegmentCurveConfig> segments) {
        this.segments = segments;
    }

    public void setTransform(float[] t) {
        this.transform = t;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setBlendEnabled(boolean blendEnabled) {
        this.blendEnabled = blendEnabled;
    }

    public void setClampEdges(boolean clamp) {
        this.clampEdges = clamp;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 设置正向/反向
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * 设置强度
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onInitProgram(int programId) {
        vMatrixLocation = GLES20.glGetUniformLocation(programId, "vMatrix");
    }

    protected float[] getIdentityMatrix() {
        // 下标：0 1 2 3
        // 4 5 6 7
        // 8 9 10 11
        // 12 13 14 15
        return new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
        };
    }

    public abstract void onDraw(List<SegmentItem> segmentItems, float... segmentWeight);

    /**
     * Paired index by index with getQuadVertices, the bottom-left vertex gets v 1 and the top-left
     * vertex gets v 0, so the texture's v 0 row lands at the top of the quad.
     */
    protected float[] getTexCoords() {
        return new float[]{
                0f, 1f,  // 左上
                1f, 1f,  // 右上
                0f, 0f,  // 左下
                1f, 0f   // 右下
        };
    }

    protected float[] getTexCoordsFlipped() {
        return new float[]{
                0f, 1f,
                0f, 1f,
                1f, 0f,
                0f, 0f,
                0f, 1f,
                0f, 0f
        };
    }

    protected float[] getQuadVertices() {
        return new float[]{
                -1f, -1f,  // bottom left
                1f, -1f,  // bottom right
                -1f, 1f,  // top left
                1f, 1f   // top right
        };
    }

    /**
     * Insets the getTexCoords rectangle by x on the left and right and by y on the top and bottom.
     * With x = 0.1 and y = 0.1 it gives (0.1, 0.9), (0.9, 0.9), (0.1, 0.1) and (0.9, 0.1), which
     * crops 10% from each edge.
     */
    protected float[] getOffsetTexCoords(float x, float y) {
        return new float[]{
                0f + x, 1f - y,
                1f - x, 1f - y,
                0f + x, y,
                1f - x, y
        };
    }

    /**
     * Reads 8 floats from position 0; FloatBuffer.get throws BufferUnderflowException if fewer
     * remain. Only the odd indices, the y values, are scaled: with getQuadVertices and scale 0.5,
     * y -1 and 1 become -0.5 and 0.5. The result is a new direct buffer.
     */
    protected FloatBuffer scaleFloatBuffer(FloatBuffer input, float scale) {
        float[] tmp = new float[8];
        input.position(0);
        input.get(tmp);
        tmp[1] *= scale;
        tmp[3] *= scale;
        tmp[5] *= scale;
        tmp[7] *= scale;
        FloatBuffer mFullQuadVertices =
                ByteBuffer.allocateDirect(4 * 8)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mFullQuadVertices.put(tmp).position(0);
        return mFullQuadVertices;
    }

    public void render(List<SegmentItem> list, float... segmentWeights) {
        // Returning early here lets onDraw assume the list is non-null and non-empty.
        if (!initialized || list == null || list.size() <= 0) {
            return;
        }
        GlUtil.checkGlError();
        if (!GLES20.glIsProgram(programId)) {
            initProgram();
        }

        GLES20.glUseProgram(programId);
        applyTextureParams();
        onDraw(list, segmentWeights);
    }

    protected FloatBuffer toFloatBuffer(float[] data) {
        // 4 bytes per float (32 bits / 8), so 8 floats need 32 bytes. Native byte order matches
        // what GL reads, and rewinding to 0 makes attribute pointers start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 32 / 8)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }
}
