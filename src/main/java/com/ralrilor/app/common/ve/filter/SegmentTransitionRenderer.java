/*
 * Zooms, slides and rotates the first segment's texture over two halves of the progress. The
 * constructor registers keyframe 0 over 0–0.5 with easing1 and keyframe 1 over 0.5–1 with easing2.
 * Each frame onDraw looks up the keyframe for params[0], and offsetOf, scaleOf and rotationOf read
 * that keyframe's value as a weight to build one matrix before a single quad is drawn.
 */
package com.ralrilor.app.common.ve.filter;

import static android.opengl.GLES20.*;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 转场渲染器：按两段关键帧对纹理做平移、缩放和旋转
 */
public class SegmentTransitionRenderer extends BaseGlFilter {
    /**
     * Static, so each construction replaces the buffers that every instance draws from.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;

    private final float[] vertexCoords = getQuadVertices();
    private final float[] texCoords = getTexCoords();

    protected MatrixStack matrixStack = new MatrixStack();

    private KeyframeMap keyframes = new KeyframeMap();

    public SegmentTransitionRenderer(Easing easing1, Easing easing2) {
        super("simpleMatrix2.vsh", "simple.fsh");
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        // Keyframe ids drive the branches in offsetOf, scaleOf and rotationOf: id 0 is the first
        // half, any other id the second.
        keyframes.addKeyframe(0, 0f, 0.5f, easing1);
        keyframes.addKeyframe(1,0.5f,1f, easing2);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);

        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixStack.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    private Keyframe segmentAt(float progress) {
        return keyframes.findKeyframe(progress);
    }

    /**
     * Only the second half rotates: a weight of 0.5 gives 0.5 × -45 = -22.5.
     */
    private float rotationOf(Keyframe segment, float p) {
        int index = segment.id;
        float segProgress = segment.getValue(p);
        if (index == 0) {
            return 0.0f;
        } else {
            return segProgress * -45.0f;
        }
    }

    /**
     * First half interpolates scale between 1.5 and 1.0; second half between 1.0 and 1.8.
     */
    private float scaleOf(Keyframe segment, float p) {
        int index = segment.id;
        float segProgress = segment.getValue(p);
        if (index == 0) {
            return LayoutMath.lerp(1.5f, 1.0f, segProgress);
        } else {
            return LayoutMath.lerp(1.0f, 1.8f, segProgress);
        }
    }

    /**
     * Slides along x between 0.25 and 0 in the first half; no offset afterwards.
     */
    private float offsetOf(Keyframe segment, float p) {
        int index = segment.id;
        float segProgress = segment.getValue(p);
        if (index == 0) {
            return LayoutMath.lerp(0.25f, 0.0f, segProgress);
        } else {
            return 0f;
        }
    }

    @Override
    public void onDraw(List<SegmentItem> segments, float... params) {
        // Only segments.get(0) and params[0] are read; an empty list or missing progress draws
        // nothing.
        if (segments.size() <= 0 || params.length < 1) {
            return;
        }
        int preview = segments.get(0).source.getTextureId();
        float masterProgress = params[0];

        Keyframe segment = segmentAt(masterProgress);

        glEnable(GL_BLEND);

        // All three transforms read the same keyframe, so they switch phase together.
        float offset = offsetOf(segment, masterProgress);
        float scale = scaleOf(segment, masterProgress);
        float angle = rotationOf(segment, masterProgress);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, preview);
        glUniform1i(imageTextureLocation, 0);

        // glVertexAttribPointer reads from each buffer's current position, so both shared buffers
        // are rewound before the pointers are set.
        vertexBuffer.position(0);
        texCoordBuffer.position(0);

        // Transforms apply as translate, scale, then rotate about z; the pop after the upload
        // restores the view matrix for the next frame.
        matrixStack.push();
        matrixStack.translate(offset, 0f, 0f);
        matrixStack.scale(scale, scale, 0f);
        matrixStack.rotate(angle, 0f, 0f, 1f);

        glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();


        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        glVertexAttribPointer(positionAttribLocation, 2, GL_FLOAT, false, 8, vertexBuffer);
        glVertexAttribPointer(texCoordAttribLocation, 2, GL_FLOAT, false, 8, texCoordBuffer);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);

        glBindTexture(GL_TEXTURE_2D, 0);

        glDisable(GL_BLEND);
    }
}
