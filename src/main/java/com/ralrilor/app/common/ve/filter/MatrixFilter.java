/*
 * Base class for filters that draw the first item's texture as one quad, transformed by a list of
 * curve-driven segments evaluated at progress. In portrait mode the transforms go to an
 * orthographic stack, and otherwise to a perspective stack with a camera at z = 2. Both stacks are
 * set up in onInitProgram, which therefore has to run before onDraw. Subclasses add their own
 * state through drawSegments, which runs after the matrix upload and just before the draw call.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * <pre>
 *     desc   :自定义滤镜实现
 * </pre>
 */

public abstract class MatrixFilter extends BaseGlFilter{
    protected MatrixStack projection = new MatrixStack();
    protected MatrixStack view = new MatrixStack();
    /**
     * Built once in the constructor and rewound to position 0 before each use, because the vertex
     * attribute reads from the buffer's current position.
     */
    protected FloatBuffer vertexBuffer;
    protected boolean portrait;

    public MatrixFilter(String fragName, boolean _portrait) {
        super("simpleMatrix.vsh", fragName);
        this.vertexBuffer = toFloatBuffer(getQuadVertices());
        this.portrait = _portrait;
    }

    // control types: 1 move x, 2 move y, 3/4/5 rotate around x/y/z, 8 zoom
    private void applyTransforms(List<SegmentCurveConfig> segments, float progress) {
        for (SegmentCurveConfig segment : segments) {
            int ct = segment.getType();
            // Each segment maps the shared progress through its own curves, so p is the value for
            // that segment alone.
            float p = segment.applyCurves(progress);
            switch (ct) {
                case 3:
                    if (this.view != null) {
                        this.view.rotate(p, -1, 0, 0);
                    }
                    break;
                case 4:
                    if (this.view != null) {
                        this.view.rotate(p, 0, -1, 0);
                    }
                    break;
                case 5:
                    if (this.projection != null) {
                        this.projection.rotate(p, 0, 0, 1);
                    }
                    break;
                // Zoom scales the orthographic stack in portrait mode (z scaled by 0); otherwise
                // it moves the perspective camera to distance p, so p = 4 puts the eye at z = 4.
                case 8:
                    if (portrait){
                        if (this.projection != null) {
                            this.projection.scale(p, p, 0);
                        }
                    }else {
                        this.view.setLookAt(0, 0, p, 0, 0, 0, 0, 1, 0);
                    }
                    break;
                case 1:
                    if (this.projection != null) {
                        this.projection.translate(p, 0, 0);
                    }
                    break;
                case 2:
                    if (this.projection != null) {
                        this.projection.translate(0, -p, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDraw(List<SegmentItem> videos, float... params) {
        // Nothing is drawn unless there is a progress value and at least one item.
        if (params.length > 0 && videos.size() > 0) {
            // When present, the transform array supplies the RGBA clear color.
            if (transform != null) {
                GLES20.glClearColor(transform[0], transform[1], transform[2], transform[3]);
            }
            float progress = params[0];
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, videos.get(0).source.getTextureId());
            GLES20.glUniform1i(imageTextureLocation, 0);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

            if (portrait) {
                // Push and pop bracket the transforms so each frame starts from the matrix set in
                // onInitProgram instead of accumulating.
                this.projection.push();
                applyTransforms(segments, progress);
                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
                this.projection.pop();
            }else {
                this.view.push();
                applyTransforms(segments, progress);
                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, view.getMvpMatrix(), 0);
                this.view.pop();
            }

            // Runs after the matrix upload and before glDrawArrays, so any uniforms or bindings it
            // sets apply to this quad.
            drawSegments(videos, params);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override public void onInitProgram(int program) {
        super.onInitProgram(program);
        this.vMatrixLocation = GLES20.glGetUniformLocation(program, "vMatrix");
        // Orthographic depth spans 1 to 3, and the eye at z = 2 keeps the z = 0 quad at the middle
        // of that range.
        this.projection.setOrtho(-1, 1, -1, 1, 1, 3);
        this.projection.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
        // Perspective frustum spanning depths 1 to 9; landscape zoom moves the eye within this
        // range.
        this.view.setFrustum(-0.5f, 0.5f, -0.5f, 0.5f, 1.0f, 9.0f);
        this.view.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

    protected abstract void drawSegments(List<SegmentItem> videos, float[] params);
}
