/*
 * Draws the first segment's texture as one quad that tilts about a diagonal axis and slides
 * sideways under a perspective camera. Progress is split into two keyframes, 0–0.5 and 0.5–1, each
 * with its own easing. onDraw looks up the keyframe for the current progress, derives the angle
 * and offsets from it and draws a four-vertex strip. onInitProgram sets the frustum and camera on
 * the MatrixStack, so it must run before onDraw.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

import static android.opengl.GLES20.*;

public class FlipFilter extends BaseGlFilter {
    /**
     * Static, so every FlipFilter instance shares these buffers and each constructor replaces
     * them.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texBuffer;

    private final float[] vertices = getQuadVertices();

    /**
     * Coordinates run from 0 to 3, outside 0..1, so the result depends on the bound texture's wrap
     * mode; x goes from 3 to 0 across the first two vertices.
     */
    private final float[] texCoords = {
            3, 0, 0, 0, 3, 3, 0, 3
    };

    protected MatrixStack matrix = new MatrixStack();
    private boolean mirrored = false;//镜像
    private KeyframeMap keyframes = new KeyframeMap();

    public FlipFilter(boolean mirrored, Easing easing0, Easing easing1) {
        super("simpleMatrix.vsh", "simple.fsh");
        this.mirrored = mirrored;
        vertexBuffer = toFloatBuffer(vertices);
        texBuffer = toFloatBuffer(texCoords);

        keyframes.addKeyframe(0, 0f, .5f, easing0);
        keyframes.addKeyframe(1, .5f, 1f, easing1);
    }

    private Keyframe findSegment(float progress) {
        return keyframes.findKeyframe(progress);
    }

    private float rotationAngle(Keyframe segment, float progress) {
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // First half: the angle goes from -30 at f = 0 to 0 at f = 1, for example -15 at f =
            // 0.5. The second half runs from 0 to 30, so the quad swings through flat.
            return -30 * (1 - f);
        } else {
            return 30 * f;
        }
    }

    private float translateX(Keyframe segment, float progress) {
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // X slides from -0.1 to 0.1 in the first half and back in the second, passing 0 at f =
            // 0.5 of either keyframe.
            return LayoutMath.lerp(-.1f, .1f, f);
        } else {
            return LayoutMath.lerp(.1f, -.1f, f);
        }
    }

    private float translateY(Keyframe segment, float progress) {
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            return LayoutMath.lerp(.03f, 0f, f);
        } else {
            return 0;
        }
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
        float rot = rotationAngle(keyframe, progress);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, imageTexture);
        glUniform1i(imageTextureLocation, 0);

        // Load the vertex data
        vertexBuffer.position(0);
        texBuffer.position(0);

        matrix.push();
        // Mirroring negates both the X shift and the angle so the motion runs the other way; Y is
        // left unchanged.
        matrix.translate(mirrored ? -translateX(keyframe, progress) : translateX(keyframe, progress), translateY(keyframe, progress), 0);
        matrix.rotate(mirrored ? -rot : rot, -1, 1, 0);
        glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);
        matrix.pop();

        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        // Stride 8 is two 4-byte floats, matching the 2-component position and texture coordinate
        // pairs.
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
