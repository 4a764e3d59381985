/*
 * Draws the first segment's texture as one quad that swings about a diagonal axis while zooming
 * and drifting, like a turning page. Progress is split into two keyframes at 0.5, each with its
 * own easing. The helper methods map the current keyframe to an angle, a scale and X/Y offsets,
 * and onDraw composes these into the matrix before drawing a four-vertex strip. onInitProgram sets
 * the frustum and camera, so it must run before onDraw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;

import java.nio.FloatBuffer;
import java.util.List;

import static android.opengl.GLES20.*;

public class PageTurnFilter extends BaseGlFilter {
    /**
     * Static, so every PageTurnFilter instance shares these buffers and each constructor replaces
     * them.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texBuffer;

    private final float[] vertices = getQuadVertices();

    /**
     * Coordinates run from 0 to 3, beyond 0..1, so what appears depends on the bound texture's
     * wrap mode.
     */
    private final float[] texCoords = {
            3, 0,
            0, 0,
            3, 3,
            0, 3
    };
    protected MatrixStack matrix = new MatrixStack();
    private KeyframeMap keyframes = new KeyframeMap();

    public PageTurnFilter(Easing easing0, Easing easing1) {
        super("simpleMatrix.vsh", "simple.fsh");
        vertexBuffer = toFloatBuffer(vertices);
        texBuffer = toFloatBuffer(texCoords);
        keyframes.addKeyframe(0, 0f, .5f, easing0);
        keyframes.addKeyframe(1, .5f, 1f, easing1);
    }

    private Keyframe findSegment(float progress) {
        return keyframes.findKeyframe(progress);
    }

    private float rotation(Keyframe segment, float progress) {
        float r = 0;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // The angle goes from -35 to 0 in the first half and from 0 to 35 in the second, so
            // the quad is flat at the midpoint.
            r = LayoutMath.lerp(-35, 0, f);
        } else {
            r = LayoutMath.lerp(0, 35, f);
        }
        return r;
    }

    private float scale(Keyframe segment, float progress) {
        float r = 1;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // Zoom eases from 1.35 to 1.1, then from 1.1 to 1. Any other id keeps 1.
            r = LayoutMath.lerp(1.35f, 1.1f, f);
        } else if (id == 1) {
            r = LayoutMath.lerp(1.1f, 1f, f);
        }
        return r;
    }

    private float offsetX(Keyframe segment, float progress) {
        float r = 0;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // X goes from 0.3 to 0 and back to 0.3. For example, f = 0.5 gives 0.15 in either
            // half. Any id other than 0 takes the second branch.
            r = LayoutMath.lerp(0.3f, 0f, f);
        } else {
            r = LayoutMath.lerp(0f, 0.3f, f);
        }
        return r;
    }

    private float offsetY(Keyframe segment, float progress) {
        float r = 0;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            r = LayoutMath.lerp(-.02f, 0f, f);
        } else {
            r = LayoutMath.lerp(0f, 0.02f, f);
        }
        return r;
    }

    @Override
    public void onDraw(List<SegmentItem> segmentItems, float... percents) {
        // Needs at least one segment and exactly one progress value; anything else draws nothing.
        if (segmentItems.size() <= 0 || percents.length != 1) {
            return;
        }
        SegmentItem segment = segmentItems.get(0);
        int imageTexture = segment.source.getTextureId();
        float progress = percents[0];
        Keyframe keyframe = findSegment(progress);

        //define transition
        glEnable(GL_BLEND);
        float rot = rotation(keyframe, progress);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, imageTexture);
        glUniform1i(imageTextureLocation, 0);

        // Load the vertex data
        vertexBuffer.position(0);
        texBuffer.position(0);

        float dx = offsetX(keyframe, progress);
        float dy = offsetY(keyframe, progress);
        float scale = scale(keyframe, progress);
        matrix.push();
        // The rotate, translate and scale calls are composed in this order. Rotation and
        // translation do not commute, so reordering them moves the quad. The axis (1, -1, 0) runs
        // the other way from FlipFilter's, and the Z scale of 0 flattens the quad.
        matrix.rotate(rot, 1, -1, 0);
        matrix.translate(dx, dy, 0);
        matrix.scale(scale, scale, 0);
        glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();

        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, vertexBuffer);

        glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texBuffer);

        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        matrix.setFrustum(-.25f, .25f, -.25f, .25f, 1, 9);
        matrix.setLookAt(0, 0, 1.35f, 0, 0, 0, 0, 1, 0);
    }
}
