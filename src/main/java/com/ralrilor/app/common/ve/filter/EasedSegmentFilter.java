/*
 * Draws the first item's texture as one quad whose scale and rotation follow three eased keyframes
 * over normalized time. The constructor registers the keyframes. onDraw looks up the keyframe for
 * params[0] and turns its progress into a rotation about the z axis and a uniform scale. It then
 * uploads the resulting matrix and draws the quad. onInitProgram must run first, because it sets
 * the frustum and look-at that the matrix stack holds.
 */
package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glDisableVertexAttribArray;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glVertexAttribPointer;

public class EasedSegmentFilter extends BaseGlFilter {
    private final float[] vertexData = getQuadVertices();
    private final float[] texCoordData = getTexCoords();
    protected MatrixStack matrixStack = new MatrixStack();
    private KeyframeMap keyframeMap = new KeyframeMap();

    /**
     * These buffers are static, so each construction reassigns them from that instance's arrays,
     * and every instance shares the latest pair.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureBuffer;

    {
        vertexBuffer = toFloatBuffer(vertexData);
        textureBuffer = toFloatBuffer(texCoordData);
    }

    public EasedSegmentFilter(Easing easing0, Easing easing1, Easing easing2) {
        super("simpleMatrix2.vsh", "simple.fsh");
        // Time is split into 0 to 0.25, 0.25 to 0.5, then 0.5 to 1, each span with its own easing,
        // and the ids 0 to 2 pick the ranges used in rotation and scale.
        keyframeMap.addKeyframe(0, 0f / 8f, 2f / 8f, easing0);
        keyframeMap.addKeyframe(1, 2f / 8f, 4f / 8f, easing1);
        keyframeMap.addKeyframe(2, 4f / 8f, 8f / 8f, easing2);
    }

    private Keyframe findKeyframe(float time) {
        return keyframeMap.findKeyframe(time);
    }

    /**
     * Gives degrees about z, interpolated by the keyframe's progress: id 0 goes from -25 to -10,
     * id 1 from -10 to 0, and any other id from 0 back to -10.
     */
    private float rotation(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? LayoutMath.lerp(-25f, -10f, progress)
                : (id == 1 ? LayoutMath.lerp(-10f, 0f, progress)
                : LayoutMath.lerp(0f, -10f, progress));
    }

    /**
     * Zooms from 1.5 to 1.1, back to 1.5, then to 1.1 again; an id outside 0 to 2 gives 1, whereas
     * rotation treats every other id like 2.
     */
    private float scale(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? LayoutMath.lerp(1.5f, 1.1f, progress)
                : (id == 1 ? LayoutMath.lerp(1.1f, 1.5f, progress)
                : (id == 2 ? LayoutMath.lerp(1.5f, 1.1f, progress) : 1f));
    }

    @Override
    public void onDraw(List<SegmentItem> itemList, float... params) {
        // Nothing is drawn without at least one item and a time value in params[0].
        if (itemList.size() <= 0 || params.length < 1) {
            return;
        }
        int textureId = itemList.get(0).source.getTextureId();
        float time = params[0];
        Keyframe keyframe = findKeyframe(time);
        glEnable(GL_BLEND);
        float rotation = rotation(keyframe, time);
        float scale = scale(keyframe, time);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(imageTextureLocation, 0);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound before use.
        vertexBuffer.position(0);
        textureBuffer.position(0);
        // The push/pop pair keeps scale and rotation from piling up across frames, so the matrix
        // must be uploaded before the pop.
        matrixStack.push();
        // A z scale of 0 flattens everything onto the z = 0 plane.
        matrixStack.scale(scale, scale, 0f);
        matrixStack.rotate(rotation, 0f, 0f, 1f);
        float[] mvpMatrix = matrixStack.getMvpMatrix();
        glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);
        matrixStack.pop();
        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);
        // Each vertex is two floats with an 8-byte stride, so the x,y and u,v pairs are tightly
        // packed, and the four strip vertices form the quad.
        glVertexAttribPointer(positionAttribLocation, 2, GL_FLOAT, false, 8, vertexBuffer);
        glVertexAttribPointer(texCoordAttribLocation, 2, GL_FLOAT, false, 8, textureBuffer);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // The camera sits 2 units in front of the origin and looks at it, inside a frustum whose
        // depth runs from 1 to 9.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixStack.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
