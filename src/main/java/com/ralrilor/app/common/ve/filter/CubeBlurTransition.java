/*
 * Renders one video frame as a transition built from flat quads and a textured 3D cube mesh, all
 * driven by keyframed segments. onInitProgram builds the cube mesh buffers and the perspective
 * projection, and gives each timeline its own texture-coordinate buffer. onDraw then walks the
 * timelines active at the current time and hands each one to drawCube. drawCube picks a camera
 * distance and applies the segment rotations and scale between a push and pop on the shared
 * MatrixStack. It then either draws the mesh with depth testing or draws a flat quad in one or two
 * blur passes. onInitProgram must run before onDraw, because the 3D buffers and each timeline's
 * buffer are set only there.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;

import java.nio.FloatBuffer;
import java.util.List;

public class CubeBlurTransition extends BaseGlFilter {
    /**
     * These are static, so every instance shares them; each constructor call or onInitProgram call
     * overwrites them for all instances.
     */
    private static FloatBuffer cubeVertexBuffer;
    private static FloatBuffer cubeTexCoordBuffer3D;
    private static FloatBuffer cubeVertexBuffer3D;

    /**
     * Flat quad positions, read as two floats per vertex (an 8-byte stride) and drawn as a
     * four-vertex triangle strip.
     */
    private final float[] vertices = getQuadVertices();

    protected MatrixStack matrix = new MatrixStack();
    /**
     * When there are two or more timelines, the one at index 1 is drawn as the 3D cube and the
     * rest are drawn as flat quads.
     */
    private List<SegmentTimeline> cubes;

    protected int texelWidthOffsetHandle;
    protected int texelHeightOffsetHandle;

    public CubeBlurTransition(List<SegmentTimeline> cubes) {
        super("simpleMatrix.vsh", "cubetranswithblur.fsh");
        cubeVertexBuffer = toFloatBuffer(vertices);
        this.cubes = cubes;
    }

    /**
     * Draws one timeline's texture. With drawCube true it renders the 3D mesh with depth testing
     * and no blur, with the camera at the distance from getBlurRadius. Otherwise it draws the flat
     * quad with a horizontal blur offset, then, when blurRadius is positive, draws it again with a
     * vertical offset. bdRatio is passed on to applyMatrixTransform for the aspect correction.
     */
    private void drawCube(int texture, SegmentTimeline cube, boolean drawCube, float time, float blurRadius, List<Segment> segments, int bdRatio) {
        GLES20.glEnable(GLES20.GL_BLEND);
        if (drawCube) {
            float cameraZ = getBlurRadius(segments, time);
            matrix.setLookAt(0, 0, cameraZ, 0, 0, 0, 0, 1, 0);
        } else {
            // setLookAt replaces the shared camera on every call, so no view carries over between
            // draws. At distance 2 the quad at z = 0 lies on the near plane, where the frustum
            // window is ±1.
            matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
        }


        //step1绘制立方体
        if (drawCube) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // The depth buffer is cleared before the mesh is drawn, so depth left by earlier draws
            // in the frame cannot hide cube faces.
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
            cubeVertexBuffer3D.position(0);

            // draw texture on cube
            cubeTexCoordBuffer3D.position(0);
        } else {
            cubeVertexBuffer.position(0);
            // draw texture on cube
            cube.getBuffer().position(0);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // Set to sample from texture unit 0. We changed it to unit 0 above
        GLES20.glUniform1i(imageTextureLocation, 0);

        // matrix start
        matrix.push();

        // The transforms sit between push and pop, so they affect only this draw's MVP, and the
        // camera set above stays as the base for the next call.
        applyMatrixTransform(segments, time, bdRatio);

        float[] mvpMatrix = matrix.getMvpMatrix();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);

        // matrix end
        matrix.pop();

        // When no bounds width is set, this falls back to the screen width, so the divisor below
        // is never zero.
        float width = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();

        //2d 用于blur，3D直接传0
        if (blurRadius > 0) {
            // The offset is per texel in texture coordinates; for example, a radius of 10 over a
            // width of 1000 gives 0.01. The cube path passes a radius of 0, so it gets no
            // horizontal offset.
            GLES20.glUniform1f(texelWidthOffsetHandle, blurRadius / width);
        } else {
            GLES20.glUniform1f(texelWidthOffsetHandle, 0);
        }
        //用于blur
        GLES20.glUniform1f(texelHeightOffsetHandle, 0);

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        if (drawCube) {
            // The mesh packs three position floats and two texture floats per vertex, tightly
            // (stride 0).
            GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, 0, cubeVertexBuffer3D);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, cubeTexCoordBuffer3D);
        } else {
            // The quad reads two floats per attribute with an 8-byte stride, and its texture
            // coordinates come from the timeline's own buffer built in onInitProgram.
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, cubeVertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, cube.getBuffer());
        }

        if (drawCube) {
            // The vertex count is the number of mesh floats divided by three; for example, 108
            // floats draw 36 vertices as separate triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getBuffers().getVertices().length / 3);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        //step2 blur
        if (!drawCube && blurRadius > 0) {
            // The second pass draws the same quad with the offsets swapped: zero horizontal, and
            // the radius over the height vertical. Blending is still enabled, so it mixes over the
            // first pass.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

            // Set to sample from texture unit 0. We changed it to unit 0 above
            GLES20.glUniform1i(imageTextureLocation, 0);

            // matrix start
            matrix.push();

            // The transform is applied again because the pop after the first pass discarded it.
            applyMatrixTransform(segments, time, bdRatio);

            mvpMatrix = matrix.getMvpMatrix();
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);

            // matrix end
            matrix.pop();

            cubeVertexBuffer.position(0);
            // draw texture on cube
            cube.getBuffer().position(0);

            // When no bounds height is set, this falls back to the width value found above, not to
            // the screen height.
            float height = getBoundsHeight() > 0 ? getBoundsHeight() : width;
            //用于blur
            GLES20.glUniform1f(texelWidthOffsetHandle, 0);
            GLES20.glUniform1f(texelHeightOffsetHandle, blurRadius / height);

            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, cubeVertexBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, cube.getBuffer());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        if (drawCube) {
            // Depth testing is turned off again only on the cube path, the one path that enabled
            // it.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    // camera distance for the cube pass, taken from the active segment of type 20, 4 by default
    private float getBlurRadius(List<Segment> segments, float time) {
        float blur = 4;
        for (Segment segment : segments) {
            // The first active type-20 segment wins, and any later matching segment is ignored.
            if (segment.contains(time)) {
                if (segment.getType() == 20) {
                    blur = segment.evaluate(time);
                    break;
                }
            }
        }
        return blur;
    }

    /**
     * Multiplies rotations and a uniform scale onto the current matrix from the segments active at
     * time. Type 4 rotates about Y, type 3 rotates about X, and type 8 sets the scale, applied in
     * list order, so a later type-8 segment overrides an earlier one. Nothing is applied for a
     * null or empty list.
     */
    private void applyMatrixTransform(List<Segment> segments, float time, int bdRatio) {
        if (segments != null && segments.size() > 0) {
            float scaleX = 1.0f, scaleY = 1.0f;
            for (Segment segment : segments) {
                if (segment.contains(time)) {
                    int type = segment.getType();
                    float value = segment.evaluate(time);
                    switch (type) {
                        case 4://旋转
                            matrix.rotate(value, 0, 1, 0);
                            break;
                        case 3://旋转
                            matrix.rotate(value, 1, 0, 0);
                            break;
                        case 8:
                            scaleX = scaleY = value;
                            break;
                    }
                }
            }
            // The aspect correction scales Y only; for example, a scale value of 1.2 with a ratio
            // of 0.5 gives scale(1.2, 0.6, 1). The scale call is skipped only when both scale
            // factors and the ratio are all 1.
            float screenRatio = AspectRatioUtils.aspectRatioValue(outputHeight) / AspectRatioUtils.aspectRatioValue(bdRatio);
            if (scaleX != 1 || scaleY != 1 || screenRatio != 1) {
                scaleY *= screenRatio;
                matrix.scale(scaleX, scaleY, 1);
            }
        }
    }


    @Override
    public void onDraw(List<SegmentItem> segmentItems, float... times) {
        // Exactly one time value is required; with any other count, or with no items, nothing is
        // drawn.
        if (segmentItems.size() > 0 && times.length == 1) {
            if (cubes != null && cubes.size() > 0) {
                float time = times[0];
                for (int i = 0; i < cubes.size(); i++) {
                    SegmentTimeline cube = cubes.get(i);
                    if (cube.containsValue(time)) {
                        List<Segment> segments = cube.segments;
                        // The timeline's kind selects the source item, falling back to item 0 when
                        // kind is out of range; for example, kind 2 with two items uses item 0.
                        int index = segmentItems.size() > cube.kind ? cube.kind : 0;
                        int texture = segmentItems.get(index).source.getTextureId();

                        // With two or more timelines, index 1 becomes the 3D cube drawn without
                        // blur. Every other active timeline is a flat quad whose blur radius is
                        // its segment value at this time.
                        if (cubes.size() >= 2 && i == 1) {
                            drawCube(texture, cube, true, time, 0, segments, cube.target);
                        } else {
                            drawCube(texture, cube, false, time, cube.getSegmentValue(time), segments, cube.target);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        texelWidthOffsetHandle = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightOffsetHandle = GLES20.glGetUniformLocation(program, "texelHeightOffset");

        // Built from the mesh returned by getBuffers(), which drawCube also reads for its vertex
        // count.
        cubeVertexBuffer3D = toFloatBuffer(getBuffers().getVertices());

        cubeTexCoordBuffer3D = toFloatBuffer(getBuffers().getTextureCoords());

        // Sets the perspective projection with a ±1 window at the near distance 2 and a far
        // distance of 100.
        matrix.setFrustum(-1, 1, -1, 1, 2, 100);
        matrix.setLookAt(0, 0, 4, 0, 0, 0, 0, 1, 0);


        //compute texture
        if (cubes != null && cubes.size() > 0) {
            for (SegmentTimeline cube : cubes) {
                PointF bdSize = cube.pointFor(outputWidth);
                // Each timeline gets its own texture-coordinate buffer, built from the size
                // pointFor returns for the output width; drawCube reads it through
                // cube.getBuffer().
                cube.setBuffer(toFloatBuffer(getOffsetTexCoords(bdSize.x, bdSize.y)));
            }
        }
    }
}
