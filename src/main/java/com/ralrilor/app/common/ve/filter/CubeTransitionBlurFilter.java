/*
 * Renders a blurred frame onto a 3D cube that turns about the Y axis while the camera moves in and
 * then back out. The progress in params[0] picks one of three keyframe phases, and the eased value
 * of that phase drives both the camera distance and the cube angle. onDraw runs the inherited blur
 * first, then sets the camera, enables depth testing and draws the cube mesh with the main
 * texture. onDraw reads the static cube buffers that onInitProgram fills, so onInitProgram has to
 * run first.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

public class CubeTransitionBlurFilter extends TwoPassBlurFilter {
    private KeyframeMap keyframes = new KeyframeMap();
    
    /**
     * These are static, so every instance shares them, and each onInitProgram call refills them
     * from getBuffers().
     */
    private static FloatBuffer vertexBuffer2;
    private static FloatBuffer texCoordBuffer;
    
    public CubeTransitionBlurFilter(Easing easing, Easing easing2, Easing easing3) {
        super("simpleMatrix.vsh", "cubetranswithblur.fsh");
        
        // The phases split progress at 1/3 and 7/9, so progress 0.5, for example, falls in phase
        // 1.
        keyframes.addKeyframe(0, 0.0f, 0.33333334f, easing);
        keyframes.addKeyframe(1, 0.33333334f, 0.7777778f, easing2);
        keyframes.addKeyframe(2, 0.7777778f, 1.0f, easing3);
    }
    
    // Helper: select keyframe for given global progress
    private Keyframe segmentAt(float relativeTime) {
        return keyframes.findKeyframe(relativeTime);
    }

    // Helper: compute camera distance (depth) based on phase and local time
    private float computeCameraDistance(Keyframe segment, float relativeTime) {
        int id = segment.id;
        float t = segment.getValue(relativeTime);
        if (id == 0) {
            return LayoutMath.lerp(5.6f, 4.0f, t);
        } else if (id == 1) {
            return 4.0f;
        } else {
            return LayoutMath.lerp(4.0f, 4.7f, t);
        }
    }

    // Helper: compute cube rotation angle about Y for current phase
    private float computeAngle(Keyframe segment, float relativeTime) {
        int id = segment.id;
        float t = segment.getValue(relativeTime);
        if (id == 0) {
            return LayoutMath.lerp(150.0f, 180.0f, t);
        } else if (id == 1) {
            return LayoutMath.lerp(180.0f, 270.0f, t);
        } else {
            return 270.0f;
        }
    }

    @Override
    public void onDraw(List<SegmentItem> list, float... params) {
        if (list.size() <= 0 || params.length < 1) {
            return;
        }
        int mainTexture = list.get(0).source.getTextureId();
        float progress = params[0];
        Keyframe segment = segmentAt(progress);

        // Execute two-pass blur first
        blur(2.0f, mainTexture);

        // Setup final draw matrices
        float cameraDistance = computeCameraDistance(segment, progress);
        matrixStack.setLookAt(0.0f, 0.0f, cameraDistance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        // Ensure depth test is enabled for 3D cube
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Clearing depth before the cube draw stops depth values left from earlier frames from
        // hiding cube faces.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

        // Final draw: 3D cube
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTexture);

        // Final draw: no blur offsets
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, 0.0f);

        // Final draw: Apply 3D transforms
        float angleY = computeAngle(segment, progress);
        matrixStack.push();
        matrixStack.rotate(angleY, 0.0f, 1.0f, 0.0f);
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // Final draw: Draw 3D cube
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getBuffers().getVertices().length / 3);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }
    
    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        vertexBuffer2 = toFloatBuffer(getBuffers().getVertices());
        texCoordBuffer = toFloatBuffer(getBuffers().getTexCoords());
        // This view is replaced every frame by the distance that computeCameraDistance returns.
        matrixStack.setFrustum(-1, 1.0f, -1, 1.0f, 2.0f, 100.0f);
        matrixStack.setLookAt(0.0f, 0.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }
}
