/*
 * Draws one source frame as a full-view quad whose translation, scale and rotation follow
 * keyframed curves, with a translucent colour overlay during set time windows. The constructor
 * fills a KeyframeMap and a list of mask windows from a preset chosen by its second argument, and
 * onInitProgram looks up the extra shader uniforms. On each onDraw, the keyframe for the current
 * time is found and its curves are evaluated into a transform between a push and pop on the
 * MatrixStack. The frame is then drawn, and drawMask adds the overlay when the time falls inside a
 * mask window. A separate RandomCurve maps the time to the offsetX uniform.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.util.Pair;

import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.RandomCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.ControlPoints;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class MatrixMaskTransition extends BaseGlFilter {

    protected MatrixStack matrix = new MatrixStack();

    private int offsetXHandle;
    private int maskColorHandle;
    private int showMaskHandle;
    private KeyframeMap keyframes = new KeyframeMap();
    private List<ControlPoints> masks = new ArrayList<>();
    /**
     * Maps the draw time to the value sent as offsetX; it is built with the segment count passed
     * to the constructor.
     */
    private RandomCurve timing;
    /**
     * Overlay colour, which drawMask sends with an alpha of 0.8.
     */
    private float[] maskColor = {0, 0, 0};

    /**
     * Both buffers hold two floats per vertex, and the positions are rescaled by the aspect factor
     * on each draw.
     */
    private FloatBuffer vertexBuffer = toFloatBuffer(getQuadVertices());
    private FloatBuffer texCoordBuffer = toFloatBuffer(getTexCoords());

    /**
     * color selects the preset. Value 1 gives keyframes over the progress ranges 0–0.485,
     * 0.485–0.662 and 0.662–1, plus three mask windows. Value 2 gives one keyframe over 0–1 with
     * no curves, so every getter falls back to its default and the quad is drawn untransformed.
     * Any other value leaves both the keyframes and the masks empty.
     */
    public MatrixMaskTransition(int segmentNum, int color) {
        super("simpleMatrix.vsh", "rAndBOffset.fsh");
        timing = new RandomCurve(5.0f, 30.0f, 1, segmentNum);

        // 1: three keyframes with mask flashes, 2: a single keyframe without curves
        if (color == 1) {
            List<SegmentCurveConfig> segments1 = new ArrayList<>();
            SegmentCurveConfig scale = new SegmentCurveConfig(8);
            scale.setLinearCurve(2.38f, 1);
            scale.setPostCurve(new PathEasing(0.14f, -0.71f, 0.67f, 1));
            scale.setUseCompositeCurve(true);
            segments1.add(scale);

            List<SegmentCurveConfig> segments2 = new ArrayList<>();
            SegmentCurveConfig scale2 = new SegmentCurveConfig(8);
            scale2.setLinearCurve(1, 1);
            scale2.setUseCompositeCurve(true);
            segments2.add(scale2);

            List<SegmentCurveConfig> segments3 = new ArrayList<>();
            SegmentCurveConfig scale3 = new SegmentCurveConfig(8);
            scale3.setLinearCurve(1, 1.56f);
            scale3.setPostCurve(new PathEasing(0.66f, 0f, 0.99f, 0.79f));
            scale3.setUseCompositeCurve(true);
            segments3.add(scale3);

            // Only the third keyframe has a type-5 curve, which getRotation reads, so rotation
            // stays at 0 during the first two keyframes.
            SegmentCurveConfig rotation3 = new SegmentCurveConfig(5);
            rotation3.setLinearCurve(0, 45);
            rotation3.setPostCurve(new PathEasing(0.66f, 0f, 0.99f, 0.63f));
            rotation3.setUseCompositeCurve(true);
            segments3.add(rotation3);

            keyframes.putKeyframe(new Keyframe(0, 0, 0.48522276f, segments1));
            keyframes.putKeyframe(new Keyframe(1, 0.48522276f, 0.6616674f, segments2));
            keyframes.putKeyframe(new Keyframe(2, 0.6616674f, 1, segments3));

            ControlPoints controlPoints1 = new ControlPoints();
            // Each pair is a start and end time, compared in isInMask against the raw draw time
            // rather than keyframe progress.
            controlPoints1.extra = Pair.create(0.41155714f, 0.45566827f);

            ControlPoints controlPoints2 = new ControlPoints();
            controlPoints2.extra = Pair.create(0.49977943f, 0.52933395f);

            ControlPoints controlPoints3 = new ControlPoints();
            controlPoints3.extra = Pair.create(0.5734451f, 0.6175562f);

            masks.add(controlPoints1);
            masks.add(controlPoints2);
            masks.add(controlPoints3);

        } else if (color == 2) {
            List<SegmentCurveConfig> segments1 = new ArrayList<>();
            keyframes.putKeyframe(new Keyframe(0, 0, 1, segments1));

            masks.clear();
        }
    }

    /**
     * Redraws the same quad with showMask set to 1 and the overlay colour. It reuses the MVP
     * uploaded by onDraw, since uniform values stay on the program between draws. onDraw calls it
     * while blending is still enabled.
     */
    private void drawMask(float time, int texture, float heightDiv) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        FloatBuffer vertex = scaleFloatBuffer(vertexBuffer, heightDiv);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // Set to sample from texture unit 0. We changed it to unit 0 above
        GLES20.glUniform1i(imageTextureLocation, 0);

        vertex.position(0);
        texCoordBuffer.position(0);
        GLES20.glUniform1i(showMaskHandle, 1);
        GLES20.glUniform4fv(maskColorHandle, 1, new float[]{maskColor[0], maskColor[1], maskColor[2], 0.8f}, 0);


        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertex);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        offsetXHandle = GLES20.glGetUniformLocation(program, "offsetX");
        maskColorHandle = GLES20.glGetUniformLocation(program, "maskColor");
        showMaskHandle = GLES20.glGetUniformLocation(program, "showMask");
        // onDraw replaces this projection on every frame with one whose Y range is ±heightDiv.
        matrix.setOrtho(-1, 1, -1, 1, 1, 3);
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }

    private Keyframe findSegment(float time) {
        return keyframes.findKeyframe(time);
    }

    /**
     * Evaluates the first curve of the requested type in the keyframe. time here is the keyframe's
     * own progress value, which callers get from Keyframe.getValue, not the raw draw time.
     */
    private float getSegmentValue(float time, Keyframe segment, int type) {
        if (segment.getSegments().size() > 0) {
            SegmentCurveConfig segmentCurveConfig = null;
            for (SegmentCurveConfig segmentCurve : segment.getSegments()) {
                if (segmentCurve.getType() == type) {
                    segmentCurveConfig = segmentCurve;
                    break;
                }
            }
            if (segmentCurveConfig != null) {
                return segmentCurveConfig.applyCurves(time);
            }
        }
        // scale defaults to 1, every other curve type to 0
        if (type == 8) {
            return 1.0f;
        } else {
            return 0.0f;
        }
    }

    private float getRotation(float time, Keyframe segment) {
        // Like the three getters below, this converts the draw time into the keyframe's progress
        // before looking up its curve type: 5 for rotation, 8 for scale, 1 and 2 for translation.
        float x = segment.getValue(time);
        return getSegmentValue(x, segment, 5);
    }

    private float getScale(float time, Keyframe segment) {
        float x = segment.getValue(time);
        return getSegmentValue(x, segment, 8);
    }

    private float getTranslateX(float time, Keyframe segment) {
        float x = segment.getValue(time);
        return getSegmentValue(x, segment, 1);
    }

    private float getTranslateY(float time, Keyframe segment) {
        float x = segment.getValue(time);
        return getSegmentValue(x, segment, 2);
    }

    /**
     * Returns true when time lies inside any window, with both ends included; with the preset-1
     * windows, 0.45 is inside the first window and 0.47 is in none.
     */
    private boolean isInMask(float time) {
        boolean result = false;
        for (ControlPoints point : masks) {
            if (point.extra != null && point.extra.first <= time && point.extra.second >= time) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onDraw(List<SegmentItem> segmentItems, float... times) {
        // Exactly one time value is required; with any other count, or with no items, nothing is
        // drawn.
        if (!(segmentItems.size() > 0 && times.length == 1)) {
            return;
        }
        // Only the first item's texture is ever used.
        int texture = segmentItems.get(0).source.getTextureId();
        float time = times[0];
        // heightDiv is the vertical half-extent of the orthographic view, and the quad vertices
        // are scaled by the same factor so the quad spans the view.
        float heightDiv = AspectRatioUtils.inverseAspectRatio(outputHeight);
        matrix.setOrtho(-1, 1, -heightDiv, heightDiv, 1, 3);
        FloatBuffer vertex = scaleFloatBuffer(vertexBuffer, heightDiv);

        Keyframe keyframe = findSegment(time);
        // pTime reaches the shader as offsetX and does not depend on the keyframe curves.
        float pTime = timing.evaluate(time);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // Set to sample from texture unit 0. We changed it to unit 0 above
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glUniform1f(offsetXHandle, pTime);

        vertex.position(0);
        texCoordBuffer.position(0);


        matrix.push();
        //translate
        GLES20.glUniform1i(showMaskHandle, 0);
        float transX = getTranslateX(time, keyframe);
        float transY = getTranslateY(time, keyframe);
        float rotation = getRotation(time, keyframe);
        float scale = getScale(time, keyframe);


        // The transform is built between push and pop, so each frame starts from the base view.
        // The rotation axis is -Z, which reverses the turn direction of positive angles compared
        // with a +Z axis.
        matrix.translate(transX, transY, 0);
        matrix.scale(scale, scale, 1);
        matrix.rotate(rotation, 0, 0, -1);

        float[] mvpMatrix = matrix.getMvpMatrix();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);
        // pop restores the base matrix, but the uploaded MVP stays in the uniform, and drawMask
        // relies on it.
        matrix.pop();

        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertex);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The overlay is drawn before blending is disabled, so its 0.8 alpha mixes with the frame.
        if (isInMask(time)) {
            drawMask(time, texture, heightDiv);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
