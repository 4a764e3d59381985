/*
 * Draws one texture as a quad whose motion is worked out on the CPU from a four-stage timeline.
 * The motion is passed to the shaders through the transX, transY, scale and rotate uniforms.
 * onDraw finds the keyframe for params[0], derives x offset, scale and rotation from it, and
 * uploads them with a matrix that holds only the camera. onInitProgram must run first, since it
 * fetches the four uniform locations and sets that camera. The quad buffers are static and shared
 * by all instances.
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

public class TransRotateFilter extends BaseGlFilter {
    private final float[] vertexCoords;
    private final float[] texCoords;
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    private int transXLocation;
    private int transYLocation;
    private int scaleLocation;
    private int rotateLocation;
    protected MatrixStack transformMatrix = new MatrixStack();
    private KeyframeMap timeline = new KeyframeMap();

    public TransRotateFilter(Easing t0, Easing t1, Easing t2, Easing t3) {
        super("simpleMatrix2.vsh", "simple_trans_rotate.fsh");
        vertexCoords = getQuadVertices();
        texCoords = getTexCoords();
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        // Keyframe ids 0 to 3 cover progress 0 to 1/3, 1/3 to 1/2 (2f/4 is 0.5), 1/2 to 2/3, and
        // 2/3 to 1.
        timeline.addKeyframe(0, 0, 1f/3, t0);
        timeline.addKeyframe(1, 1f/3, 2f/4, t1);
        timeline.addKeyframe(2, 2f/4, 2f/3, t2);
        timeline.addKeyframe(3, 2f/3, 1, t3);
    }

    private Keyframe findSegment(float progress) {
        return timeline.findKeyframe(progress);
    }

    private float computeRotation(Keyframe seg, float time) {
        int index = seg.id;
        float t = seg.getValue(time);

        float rotation = 0;
        // Only keyframe 3 rotates, going from 0 to -π/4 radians (about -0.785); earlier stages
        // stay at 0.
        if (index == 3) {
            rotation = (float) (t * -(Math.PI / 4));
        }
        return rotation;
    }

    private float computeScale(Keyframe seg, float time) {
        int index = seg.id;
        float t = seg.getValue(time);
        float scale = 1;
        // Keyframes 0 and 1 hold 0.9, keyframe 2 grows from 0.9 to 1, and keyframe 3 keeps 1, so
        // the scale has no jump at 1/2 or 2/3.
        if (index < 2) {
            scale = 0.9f;
        } else if (index == 2) {
            scale = LayoutMath.lerp(0.9f, 1, t);
        }
        return scale;
    }

    private float computeTranslationX(Keyframe seg, float time) {
        float transX = 0;
        int index = seg.id;
        float t = seg.getValue(time);
		// The x offset swings from 0.25 to -0.15, then out to 0.1, then settles at 0 by 2/3.
		// Keyframe 3 stays at 0, and each stage starts where the one before ended.
		if(index == 0) {
			transX = LayoutMath.lerp(0.25f, -0.15f, t);
		} else if (index == 1) {
			transX = LayoutMath.lerp(-0.15f, 0.1f, t);
		} else if (index == 2){
			transX = LayoutMath.lerp(0.1f, 0, t);
		}
        return transX;
    }

    @Override
    public void onDraw(List<SegmentItem> textures, float... params) {
        if (textures.size() <= 0 || params.length < 1) {
            return;
        }
        int textureId = textures.get(0).source.getTextureId();
        float progress = params[0];

        Keyframe seg = findSegment(progress);

        GLES20.glEnable(GLES20.GL_BLEND);



        float tx = computeTranslationX(seg, progress);
        float scale = computeScale(seg, progress);
        float rotate = computeRotation(seg, progress);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureLocation, 0);

        GLES20.glUniform1f(transXLocation, tx);
        // The y offset is always 0.
        GLES20.glUniform1f(transYLocation, 0f);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform1f(rotateLocation, rotate);

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);

        // Nothing is applied between push and pop, so the uploaded matrix is the camera alone; all
        // motion travels through the uniforms above.
        transformMatrix.push();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, transformMatrix.getMvpMatrix(), 0);
        transformMatrix.pop();

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        // Two floats per vertex give a stride of 2 * 32 / 8 = 8 bytes.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE / 8, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE / 8, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInitProgram(int programId) {
        super.onInitProgram(programId);
        scaleLocation = GLES20.glGetUniformLocation(programId,
                "scale");
        transXLocation = GLES20.glGetUniformLocation(programId,
                "transX");
        transYLocation = GLES20.glGetUniformLocation(programId,
                "transY");
        rotateLocation = GLES20.glGetUniformLocation(programId,
                "rotate");
        // The far plane is 3 here, with the camera 2 units from the origin; this camera must be
        // set before the first draw.
        transformMatrix.setFrustum(-0.25F, 0.25F, -0.25F, 0.25F, 1F,
                3F);
        transformMatrix.setLookAt(0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    }
}
