/*
 * Draws one texture as a full-screen quad whose transform follows a three-stage timeline driven by
 * the progress value in params[0]. The constructor splits progress into keyframes 0, 1 and 2.
 * onDraw looks up the current keyframe and asks the compute methods for angle, offsets and scale
 * from it. It then builds a matrix on top of the camera set in onInitProgram and issues one
 * triangle-strip draw. The quad buffers are static, so every instance shares them, and each new
 * instance replaces them.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class ColorStageFilter extends BaseGlFilter {
    private final float[] vertexCoords;
    private final float[] texCoords;
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    protected MatrixStack transformMatrix = new MatrixStack();
    private KeyframeMap timeline = new KeyframeMap();

    public ColorStageFilter(Easing t0, Easing t1, Easing t2) {
        super("simpleMatrix.vsh", "simple.fsh");
        vertexCoords = getQuadVertices();
        // Texture coordinates span 0 to 3 on both axes rather than 0 to 1, so what appears past 1
        // depends on the bound texture's wrap mode.
        texCoords = new float[]{
                3.0f, 0.0f,
                0.0f, 0.0f,
                3.0f, 3.0f,
                0.0f, 3.0f
        };
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        // Keyframe ids 0, 1 and 2 cover progress 0 to 3/7, 3/7 to 6/7 and 6/7 to 1. Every compute
        // method branches on these ids, so changing an id here means changing those branches too.
        timeline.addKeyframe(0, 0, 3f/7, t0);
        timeline.addKeyframe(1, 3f/7, 6f/7, t1);
        timeline.addKeyframe(2, 6f/7, 1, t2);
    }

    private Keyframe findSegment(float progress) {
        return timeline.findKeyframe(progress);
    }

    private float computeAngle(Keyframe seg, float time) {
        int index = seg.id;
        float t = seg.getValue(time);
        float angle = 0;
        // Keyframe 0 lerps the angle from -45 to 0. Keyframe 1 stays at 0 because both lerp ends
        // are equal. Any other id, here keyframe 2, lerps from 0 to -15.
        if (index == 0) {
            angle = LayoutMath.lerp(-45, 0, t);
        } else if (index == 1) {
            angle = LayoutMath.lerp(0, 0, t);
        } else {
            angle = LayoutMath.lerp(0, -15, t);
        }
        return angle;
    }

    private float computeScale(Keyframe seg, float time) {
        int index = seg.id;
        float t = seg.getValue(time);
        float scale = 1;
        // Scale goes from 1.2 to 1, then from 1 to 1.5, then back from 1.5 to 1, so each stage
        // starts where the one before ended. Any id outside 0 to 2 keeps 1.
        if (index == 0) {
            scale = LayoutMath.lerp(1.2f, 1, t);
        } else if (index == 1) {
            scale = LayoutMath.lerp(1, 1.5f, t);
        } else if (index == 2) {
            scale = LayoutMath.lerp(1.5f, 1, t);
        }
        return scale;
    }

    private float computeTranslationX(Keyframe seg, float time) {
        // Outside keyframe 0 the x offset stays at -0.06, the value keyframe 0 ends on, so there
        // is no jump at 3/7.
        float transX = -0.06f;
        int index = seg.id;
        float t = seg.getValue(time);
        if(index == 0) {
            transX = LayoutMath.lerp(0.06f, -0.06f, t);
        }
        return transX;
    }

    private float computeTranslationY(Keyframe seg, float time) {
        float transY = 0f;
        int index = seg.id;
        float t = seg.getValue(time);
        // Only keyframe 0 moves vertically, from -0.03 up to 0; later stages stay at 0.
        if(index == 0) {
            transY = LayoutMath.lerp(-0.03f, 0, t);
        }
        return transY;
    }

    @Override
    public void onDraw(List<SegmentItem> textures, float... params) {
        // Nothing is drawn without at least one texture and one progress value, and only the first
        // texture in the list is used.
        if (textures.size() <= 0 || params.length < 1) {
            return;
        }
        int textureId = textures.get(0).source.getTextureId();
        float progress = params[0];

        Keyframe seg = findSegment(progress);

        GLES20.glEnable(GLES20.GL_BLEND);

        float angle = computeAngle(seg, progress);
        float tx = computeTranslationX(seg, progress);
        float ty = computeTranslationY(seg, progress);
        float scale = computeScale(seg, progress);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);

        // Push and pop bracket this frame's transform, so the camera matrix from onInitProgram is
        // unchanged for the next frame. Scale is applied first, then translate, then rotate, and
        // reordering these calls changes the result.
        transformMatrix.push();
        transformMatrix.scale(scale, scale, 0);
        transformMatrix.translate(tx, ty, 0);
        // Keyframes 0 and 1 rotate about the (1,1,1) diagonal and keyframe 2 about the z axis.
        // Keyframe 1's angle is always 0, so only keyframe 0 tilts about the diagonal.
        if (seg.id <= 1) {
            transformMatrix.rotate(angle, 1, 1, 1);
        } else {
            transformMatrix.rotate(angle, 0, 0, 1);
        }
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
        transformMatrix.pop();

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Each vertex holds two floats, so the stride is 2 * 32 / 8 = 8 bytes.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE / 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE / 8, texCoordBuffer);

        // Four vertices in a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        // The camera is set once here and every onDraw push builds on it, so this must run before
        // the first draw.
        transformMatrix.setFrustum(-0.25F, 0.25F, -0.25F, 0.25F, 1F,
                9F);
        transformMatrix.setLookAt(0.0F, 0.0F, 1.35F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    }
}
