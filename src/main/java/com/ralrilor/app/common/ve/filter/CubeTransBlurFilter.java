/*
 * Blurs the first segment's texture through the inherited two-pass blur, then draws that texture
 * on a depth-tested mesh from getBuffers(). The mesh is rotated about the y axis and viewed from a
 * set distance. Blur strength, distance and rotation all come from keyframe curves in the
 * inherited this.segments list, sampled at the progress value. Each lookup takes the first config
 * of its type, or falls back to a default. onInitProgram must run before onDraw, because it fills
 * the static mesh buffers and sets the frustum and the default camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class CubeTransBlurFilter extends TwoPassBlurFilter {
    private static FloatBuffer cubeVertexBuffer;
    private static FloatBuffer cubeTexCoordBuffer;

    public CubeTransBlurFilter() {
        super("simpleMatrix.vsh", "cubetranswithblur.fsh");
    }

    /**
     * Skips disabled type-9 configs and returns the first enabled one's value; 0 means no blur
     * when none exists.
     */
    private float getBlurStrength(List<SegmentCurveConfig> configs, final float time) {
        for(SegmentCurveConfig config : configs) {
            if(config.getType() == 9 && config.isEnabled()) {
                return config.applyCurves(time);
            }
        }
        return 0;
    }

    /**
     * Type 20 is taken even when disabled; without it the camera stays 4 units away, the same
     * distance onInitProgram sets.
     */
    private float getScale(List<SegmentCurveConfig> configs, final float time) {
        for(SegmentCurveConfig config : configs) {
            if(config.getType() == 20) {
                return config.applyCurves(time);
            }
        }
        return 4.0f;
    }

    /**
     * Type 4 also ignores the enabled flag; the default 0 leaves the mesh unrotated.
     */
    private float getRotation(List<SegmentCurveConfig> configs, final float time) {
        for(SegmentCurveConfig config : configs) {
            if(config.getType() == 4) {
                return config.applyCurves(time);
            }
        }
        return 0.f;
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... uniforms) {
        if (segments.size() > 0 && uniforms.length > 0) {
            final int sourceTexture = segments.get(0).source.getTextureId();
            float progress = uniforms[0];
            // this.segments is the inherited curve list, not the argument; without curves the
            // method draws nothing at all.
            if(this.segments != null && this.segments.size() > 0) {
                GLES20.glEnable(GLES20.GL_BLEND);
                // Blur radius is fixed at 2; only the strength follows the curve.
                blurWithRadius(2.f, sourceTexture, getBlurStrength(this.segments, progress));
                float scale = getScale(this.segments, progress);
                // The curve value becomes the eye's z distance and stays in matrixStack after this
                // frame.
                matrixStack.setLookAt(0, 0, scale, 0, 0, 0, 0, 1, 0);

                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                // Depth is cleared each frame so earlier depth values cannot hide the mesh.
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

                GLES20.glEnableVertexAttribArray(positionAttribLocation);
                GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0,
                        cubeVertexBuffer);

                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0,
                        cubeTexCoordBuffer);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);

                GLES20.glUniform1f(texelWidthLocation, 0);
                GLES20.glUniform1f(texelHeightLocation, 0);
                float rotate = getRotation(this.segments, progress);
                /* rotate around the y axis. */
                matrixStack.push();
                matrixStack.rotate(rotate, 0, 1, 0);
                // Push and pop keep the rotation out of the stored matrix, so rotations do not add
                // up across frames.
                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
                matrixStack.pop();

                // Three floats per vertex: 108 floats give 36 vertices.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getBuffers().getVertices().length/3);

                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        cubeVertexBuffer = toFloatBuffer(getBuffers().getVertices());
        cubeTexCoordBuffer = toFloatBuffer(getBuffers().getTexCoords());
        matrixStack.setFrustum(-1, 1, -1, 1, 2, 100);
        matrixStack.setLookAt(0, 0, 4, 0, 0, 0, 0, 1, 0);
    }
}
