/*
 * Renders a rotating 3D transition. The first item's texture is blurred, then drawn on the mesh
 * from getBuffers() with depth testing, rotated around the Y axis while the camera moves in and
 * back out. Three keyframes (0–2/9, 2/9–6/9, 6/9–1) drive both the eye distance and the angle from
 * params[0]. The mesh buffers are built in onInitProgram, so it must run before onDraw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 模糊：转两次，3D
 */
public class CubeTransBlurFilter2 extends TwoPassBlurFilter {

    /**
     * These buffers are static, so all instances share them and each onInitProgram call replaces
     * them.
     */
    private static FloatBuffer vertexBuffer3;
    private static FloatBuffer textureBuffer2;

    private KeyframeMap keyframes = new KeyframeMap();

    public CubeTransBlurFilter2(Easing front, Easing rotation, Easing back) {
        super("simpleMatrix.vsh","cubetranswithblur.fsh");

        keyframes.addKeyframe(0, 0f,2/9f, front);
        keyframes.addKeyframe(1, 2/9f,6/9f, rotation);
        keyframes.addKeyframe(2, 6/9f,1f, back);
    }

    private Keyframe findSegment(float normalizedTime) {
        return keyframes.findKeyframe(normalizedTime);
    }

    /**
     * Eye z goes 5.6→4 in keyframe 0, holds at 4 during keyframe 1 and returns 4→5.6 in keyframe
     * 2; every value stays beyond the frustum's near plane at 2.
     */
    private float computeEyeZ(Keyframe segment, float normalized) {
        int idx = segment.id;
        float local = segment.getValue(normalized);
        if (idx == 0) {
            return LayoutMath.lerp(5.6f, 4f, local);
        } else if (idx == 1) {
            return 4f;
        } else {
            return LayoutMath.lerp(4f, 5.6f, local);
        }
    }

    /**
     * The angle endpoints chain 150→180→270→310 across the three keyframes, so the mesh turns 160
     * degrees in total, with the middle keyframe covering 90 of them.
     */
    private float computeAngle(Keyframe segment, float normalized) {
        int idx = segment.id;
        float local = segment.getValue(normalized);

        float angle;
        if (idx == 0) {
            angle = LayoutMath.lerp(150, 180, local);
        } else if (idx == 1) {
            angle = LayoutMath.lerp(180, 270, local);
        } else {
            angle = LayoutMath.lerp(270, 310, local);
        }
        return angle;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {

        // Without an item or a time value the frame is skipped.
        if (items.size() <= 0 || params.length < 1) return;
        int frontTextureId = items.get(0).source.getTextureId();
        float normalized = params[0];
        Keyframe segment = findSegment(normalized);

        blur(2.0f,frontTextureId);
        float eyeZ = computeEyeZ(segment, normalized);

        // Replaces the eye z of 4 set in onInitProgram with this frame's value.
        matrixStack.setLookAt(0,0,eyeZ,0,0,0,0,1,0);

        // Depth testing with a freshly cleared depth buffer lets nearer faces of the mesh hide
        // farther ones for this frame only; it is disabled again after the draw.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        // Three components per position and a stride of 0, meaning tightly packed, match the mesh
        // vertex array.
        GLES20.glVertexAttribPointer(positionAttribLocation,3,GLES20.GL_FLOAT,false,0,vertexBuffer3);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frontTextureId);
        GLES20.glUniform1f(this.texelWidthLocation, 0f);
        GLES20.glUniform1f(this.texelHeightLocation, 0f);

        float angle = computeAngle(segment, normalized);

        // The rotation is applied on a pushed copy, so the look-at set above stays the base for
        // the next frame.
        matrixStack.push();
        matrixStack.rotate(angle,0,1,0);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
        // three floats per vertex
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,getBuffers().getVertices().length / 3);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        vertexBuffer3 = toFloatBuffer(getBuffers().getVertices());
        textureBuffer2 = toFloatBuffer(getBuffers().getTextureCoords());
        // A ±1 frustum with near 2 and far 100 leaves room for eye distances from 4 to 5.6.
        matrixStack.setFrustum(-1, 1, -1, 1, 2, 100);
        matrixStack.setLookAt(0,0,4,0,0,0,0,1,0);
    }
}
