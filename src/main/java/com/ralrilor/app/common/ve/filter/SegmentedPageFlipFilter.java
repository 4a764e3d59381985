/*
 * Animates a five-phase page-flip transition over a time value in [0,1]. The constructor maps each
 * phase id to a time range and an easing. onDraw looks up the phase for the current time. For
 * phases 0–3 it first draws a translucent full-size backdrop, then four small copies pushed
 * towards the corners and rotated. It then always draws one main quad, scaled per phase; in phase
 * 2 that quad is also tilted about the x axis in perspective. The helper methods turn a phase and
 * time into angles, scales and offsets, and all of them share aspectRatio.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;

import java.nio.FloatBuffer;
import java.util.List;

public class SegmentedPageFlipFilter extends BaseGlFilter {
    /**
     * Quad data converted once in the constructor into the shared static buffers.
     */
    private final float[] positionCoords = getQuadVertices();
    private final float[] textureCoords = getTexCoords();

    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    /**
     * The backdrop is drawn at alphaValue (0.6); the corner copies and the main quad use alpha 1.
     */
    private int alphaLocation;
    private float alphaValue = 0.6f;
    /**
     * Replaced in the constructor by the ratio for ratioType.
     */
    private float aspectRatio = AspectRatioUtils.aspectRatioValue(1);
    private KeyframeMap segmentGroup = new KeyframeMap();
    /**
     * x is the scale factor and y is x × aspectRatio. For example, an aspectRatio of 1.5 gives
     * fullScale (1, 1.5) and smallScale (0.3, 0.45).
     */
    private PointF fullScale;
    private PointF smallScale;

    public SegmentedPageFlipFilter(Easing enter, Easing toLandscape, Easing exit, int ratioType) {
        super("simpleMatrix.vsh", "alpha.fsh");
        aspectRatio = AspectRatioUtils.aspectRatioValue(ratioType);
        fullScale = new PointF(1, aspectRatio);
        smallScale = new PointF(0.3f, 0.3f * aspectRatio);
        positionBuffer = toFloatBuffer(positionCoords);
        texCoordBuffer = toFloatBuffer(textureCoords);

        // Phase boundaries: 0–0.3125, 0.3125–0.375, 0.375–0.625, 0.625–0.875 and 0.875–1. Phases
        // 1–3 share the toLandscape easing.
        segmentGroup.addKeyframe(0, 0, 0.3125f, enter);
        segmentGroup.addKeyframe(1, 0.3125f, 0.375f, toLandscape);
        segmentGroup.addKeyframe(2, 0.375f, 0.625f, toLandscape);
        segmentGroup.addKeyframe(3, 0.625f, 0.875f, toLandscape);
        segmentGroup.addKeyframe(4, 0.875f, 1, exit);
    }

    /**
     * onDraw reads .id from the result without a null check, so findKeyframe must return a
     * keyframe for every time it is given.
     */
    private Keyframe findSegment(float time) {
        return segmentGroup.findKeyframe(time);
    }

    /**
     * With v the keyframe's eased value, phase 1 turns from 0° to 45° and phase 2 from −90° to 0°;
     * other phases give 0°. Copies 1 and 3 mirror the sign, so phase 2 at v=0.25 gives −67.5° for
     * copies 0 and 2 and 67.5° for copies 1 and 3.
     */
    private float rotationAngle(int index, Keyframe keyframe, float t) {
        float angle = 0;
        switch (keyframe.id) {
            case 1:
                angle = keyframe.getValue(t) * 45;
                break;
            case 2:
                angle = (1 - keyframe.getValue(t)) * -90;
                break;
            case 4:
                angle = 0;
                break;
        }
        if (keyframe.id == 1 || keyframe.id == 2) {
            if (index == 1 || index == 3) {
                angle *= -1;
            }
        }
        return angle;
    }

    /**
     * Only phase 2 tilts, going from −90° at v=0 to 0° at v=1; onDraw calls this only in phase 2.
     */
    private float curlAngle(Keyframe keyframe, float t) {
        float angle = 0;
        switch (keyframe.id) {
            case 2:
                angle = (1 - keyframe.getValue(t)) * -90;
                break;
            case 3:
            case 4:
                angle = 0;
                break;
        }
        return angle;
    }

    /**
     * Phase 0 shrinks from 0.8 to 0.5, phases 1–2 hold at 0.5, phase 3 grows from 0.5 to 2 (1.25
     * at v=0.5), and phase 4 settles from 2 to 1. Any other id gets 0.8. y is always multiplied by
     * aspectRatio.
     */
    private PointF segmentScale(Keyframe keyframe, float t) {
        float scale = 0;
        switch (keyframe.id) {
            case 0:
                scale = 0.8f - 0.3f * keyframe.getValue(t);
                break;
            case 1:
            case 2:
                scale = 0.5f;
                break;
            case 3:
                scale = 0.5f + 1.5f * keyframe.getValue(t);
                break;
            case 4:
                scale = 2 - 1 * keyframe.getValue(t);
                break;
        }
        switch (keyframe.id) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return new PointF(scale, scale * aspectRatio);
            default:
                return new PointF(0.8f, 0.8f * aspectRatio);
        }
    }


    /**
     * los is 0→1 in phase 0 (the copies move out) and 1→0 in phase 3 (they move back in); it stays
     * 1 otherwise.
     */
    private PointF segmentOffset(int index, Keyframe keyframe, float t) {
        float los = 1;
        switch (keyframe.id) {
            case 0:
                los = keyframe.getValue(t);
                break;
            case 1:
            case 2:
            case 4:
                los = 1;
                break;
            case 3:
                los = 1 - keyframe.getValue(t);
                break;
        }
        // offsetY is 1.5 × offsetX, so with los=1 the offset is (2, 3) before the index signs.
        float offsetX = 2 * los;
        float offsetY = 1.5f * offsetX;
        // Index signs: 0 is (+,+), 1 is (+,−), 2 is (−,−) and 3 is (−,+), one copy per quadrant.
        switch (index) {
            case 1:
                offsetY *= -1;
                break;
            case 2:
                offsetX *= -1;
                offsetY *= -1;
                break;
            case 3:
                offsetX *= -1;
                break;
            default:
        }
        return new PointF(offsetX, offsetY);
    }

    @Override
    public void onDraw(List<SegmentItem> segmentList, float... segmentValues) {
        if (segmentList.size() < 2 && segmentValues.length < 1) return;
        float time = segmentValues[0];
        Keyframe frame = findSegment(time);
        // Phases 2 and later show the second segment's texture and so need two segments; phases
        // 0–1 show the first. The texture switches at time 0.375.
        if (frame.id >= 2 && segmentList.size() < 2) return;
        int endTexId = segmentList.get(frame.id < 2 ? 0 : 1).source.getTextureId();

        // Orthographic box ±1 with depth 3–7, eye at z=5: the z=0 plane sits at depth 5, inside
        // the range. These inherited matrices are reset here on every call.
        Matrix.orthoM(modelMatrix, 0, -1, 1, -1, 1, 3, 7);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 5, 0, 0, 0, 0, 1, 0);

        // Phase 4 skips the backdrop and the copies and draws only the main quad.
        if (frame.id < 4) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, endTexId);
            GLES20.glUniform1i(imageTextureLocation, 0);

            Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
            // The z scale of 0 flattens the quad; the backdrop spans 1 by aspectRatio and is drawn
            // at alpha 0.6.
            Matrix.scaleM(projectionMatrix, 0, fullScale.x, fullScale.y, 0);
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
            GLES20.glUniform1f(alphaLocation, alphaValue);
            // 启用顶点的句柄
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                    8, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                    8, texCoordBuffer);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Every copy uses the same texture as the backdrop and main quad.
            for (int i = 0; i < 4; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, endTexId);
                GLES20.glUniform1i(imageTextureLocation, 0);

                // Scale, translate and rotate modify projectionMatrix in place, so it is rebuilt
                // from model × view for each copy.
                Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
                positionBuffer.position(0);
                texCoordBuffer.position(0);

                Matrix.scaleM(projectionMatrix, 0, smallScale.x, smallScale.y, 0);
                // The translation comes after the scale, so it is scaled too: an offset of 2 with
                // smallScale.x 0.3 moves the copy 0.6 in x.
                PointF offset = segmentOffset(i, frame, time);
                Matrix.translateM(projectionMatrix, 0, offset.x, offset.y, 0);
                float angle = rotationAngle(i, frame, time);
                // Applied last, the rotation acts on the vertices first, so each copy turns about
                // its own center.
                Matrix.rotateM(projectionMatrix, 0, angle, 0, 0, 1);
                GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
                GLES20.glUniform1f(alphaLocation, 1);
                // 启用顶点的句柄
                GLES20.glEnableVertexAttribArray(positionAttribLocation);
                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
                GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                        8, positionBuffer);
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                        8, texCoordBuffer);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(positionAttribLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        // The main quad is drawn in every phase, on top of anything drawn above.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, endTexId);
        GLES20.glUniform1i(imageTextureLocation, 0);
        positionBuffer.position(0);
        texCoordBuffer.position(0);

        // Phase 2 replaces the inherited modelMatrix and viewMatrix with a perspective frustum
        // (depth 2–7) and an eye at z=3. The next call resets both with orthoM and setLookAtM.
        if (frame.id == 2) {
            modelMatrix = getIdentityMatrix();
            viewMatrix = getIdentityMatrix();
            Matrix.frustumM(modelMatrix, 0, -1, 1, -1, 1, 2, 7);
            Matrix.setLookAtM(viewMatrix, 0, 0, 0, 3, 0, 0, 0, 0, 1, 0);
            float[] modelMatrix2 = getIdentityMatrix();
            PointF scale = segmentScale(frame, time);
            // The extra 1.4 factor turns phase 2's scale of 0.5 into 0.7 in x and 0.7 ×
            // aspectRatio in y.
            Matrix.scaleM(modelMatrix2, 0, scale.x * 1.4f, scale.y * 1.4f, 0);
            float angle = curlAngle(frame, time);
            float[] modelMatrix3 = getIdentityMatrix();
            Matrix.rotateM(modelMatrix3, 0, angle, 1, 0, 0);
            // The result is frustum × view × rotateX × scale: the quad is scaled, tilted by
            // curlAngle, then seen in perspective. modelMatrix2 serves as scratch space for the
            // product.
            Matrix.multiplyMM(projectionMatrix, 0, modelMatrix3, 0, modelMatrix2, 0);
            Matrix.multiplyMM(modelMatrix2, 0, viewMatrix, 0, projectionMatrix, 0);
            Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, modelMatrix2, 0);
        } else {
            // Outside phase 2 the main quad is flat: ortho × view × phase scale.
            Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
            PointF scale = segmentScale(frame, time);
            Matrix.scaleM(projectionMatrix, 0, scale.x, scale.y, 0);
        }

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);
        // The main quad is drawn fully opaque.
        GLES20.glUniform1f(alphaLocation, 1);
        // 启用顶点的句柄
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInitProgram(int program) {
        // super first, for the inherited locations; then the alpha uniform this shader adds.
        super.onInitProgram(program);
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
    }
}
