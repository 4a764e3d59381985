/*
 * Draws the first input on a quad whose translation and Z rotation follow two keyframe phases,
 * with a colored mask laid over it during the last quarter of progress. Phase 0 (progress 0 to
 * 0.25) interpolates translate X, translate Y and rotation between fixed start and end values from
 * keyRanges. Phase 1 (0.25 to 1) passes the eased value through three DecayCurve instances. Each
 * frame rescales both the orthographic projection and the vertex buffer by one aspect factor, then
 * sets the mask uniforms and the model transform before a single triangle-strip draw with blending
 * on. onInitProgram must run first so that the mask uniform locations exist.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Pair;

import com.ralrilor.app.common.ve.curve.EasingFactory;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.DecayCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.ControlPoints;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class MaskedAddBlendFilter extends BaseGlFilter {
    private final float[] vertices;
    private final float[] texCoords;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    protected MatrixStack transform3;
    
    private KeyframeMap keyframes = new KeyframeMap();
     /**
      * There is one ControlPoints entry, indexed by segment id and read only in phase 0. Its first
      * pair holds translate X from/to, its second translate Y, and its fourth rotation from -23 to
      * 0.
      */
     ControlPoints[] keyRanges;
    
             /**
              * These curves are used only in phase 1, and each is fed the keyframe's eased value
              * rather than raw progress.
              */
             DecayCurve translateXCurve;
             DecayCurve translateYCurve;
             DecayCurve rotationCurve;
             PolylineCurve maskCurve ;
    
    private float[] maskColor; // RGB color for mask
    private int maskColorLocation;
    private int showMaskLocation;
    
      {
        // The instance initializer runs before the constructor body, so vertices and texCoords
        // already exist when the constructor builds buffers from them.
        vertices = getQuadVertices();
        texCoords = getTexCoords();
        transform3 = new MatrixStack();
         keyRanges = new ControlPoints[] {
                 new ControlPoints(
                         Pair.create(LayoutMath.normalizeHalfCircle(-56.0f), LayoutMath.normalizeHalfCircle(360)),
                         Pair.create(LayoutMath.normalizeHalfCircle(496.0f), LayoutMath.normalizeHalfCircle(360.0f)),
                         Pair.create(1.0f, 1.0f),
                         Pair.create(-23.0f, 0f)
                 )
         };
        
        translateXCurve = new DecayCurve(10.0f, 3, 5, 3.3f, 0.0f);
        translateYCurve = new DecayCurve(-0.38f, 3, 5, 3.0f, 0.0f);
        rotationCurve = new DecayCurve(220.9f, 3, 5, 3.53f, 0.0f);

        // The mask alpha curve runs from (0, 1) to (1, 0), giving full alpha at the start of the
        // mask window and none at its end.
        maskCurve = new PolylineCurve(new PointF[] {
                new PointF(0.0f, 1.0f),
                new PointF(1.0f, 0.0f)
        });
        
        // This holds RGB only; applyMaskColor adds the alpha as a fourth component.
        maskColor = new float[]{1.0f, 0.9647059f, 0.043137256f};
    }
    
    public MaskedAddBlendFilter() {
        super("simpleMatrix.vsh", "twoInputAddBlend.fsh");

        vertexBuffer = toFloatBuffer(vertices);
        texCoordBuffer = toFloatBuffer(texCoords);

        final KeyframeMap keyframeMap = keyframes;
        // Both phases use the same easing, and phase 1 covers three quarters of the progress
        // range.
        keyframeMap.addKeyframe(0, 0.0f, 0.25f, EasingFactory.create(90));
        keyframeMap.addKeyframe(1, 0.25f, 1.0f, EasingFactory.create(90));
    }
    
    // Helper: select keyframe for given progress
    private Keyframe segmentAt(float relativeTime) {
        return keyframes.findKeyframe(relativeTime);
    }

    // Helper: compute mask alpha using polyline curve
    private float computeMaskAlpha(float relativeTime) {
        return maskCurve.evaluate(relativeTime);
    }

    // Helper: compute global rotation for current keyframe
    private float computeRotation(Keyframe segment, float relativeTime) {
        // An id other than 0 or 1, or a null keyRanges, gives 0 rotation. Example: phase 0 with an
        // eased value of 0.5 gives lerp(-23, 0, 0.5) = -11.5.
        int id = segment.id;
        float eased = segment.getValue(relativeTime);
        if (keyRanges != null) {
            if (segment.id == 0) {
                return LayoutMath.lerp(
                        keyRanges[segment.id].fourth.first, // from
                        keyRanges[segment.id].fourth.second, // to
                        eased
                );
            } else if (segment.id == 1) {
                return  rotationCurve.evaluate(eased);
            }
        }
        return 0.0f;
    }

    // Helper: compute global translate X for current keyframe
    private float computeTranslateX(Keyframe segment, float relativeTime) {
        // This follows the same pattern as computeRotation, reading the first pair of keyRanges in
        // phase 0 and translateXCurve in phase 1.
        float eased = segment.getValue(relativeTime);
        if (keyRanges != null) {
            if (segment.id == 0) {
                return LayoutMath.lerp(
                        keyRanges[segment.id].first.first, // from
                        keyRanges[segment.id].first.second, // to
                        eased
                );
            } else if (segment.id == 1) {
                return  translateXCurve.evaluate(eased);
            }
        }
        return 0.0f;
    }
    
    // Helper: compute global translate Y for current keyframe
    private float computeTranslateY(Keyframe segment, float relativeTime) {
        // This reads the second pair of keyRanges in phase 0 and translateYCurve in phase 1; any
        // other id gives 0.
        float eased = segment.getValue(relativeTime);
        if (keyRanges != null) {
            if (segment.id == 0) {
                return LayoutMath.lerp(
                        keyRanges[segment.id].second.first, // from
                        keyRanges[segment.id].second.second, // to
                        eased
                );
            } else if (segment.id == 1) {
                return translateYCurve.evaluate(eased);
            }
        }
        return 0.0f;
    }
    
    // Helper: compute scale for current segment (currently constant)
    private float computeScale(Keyframe segment, float relativeTime) {
        // The value is always 1, so the scale step in onDraw leaves the size unchanged.
        return 1.0f;
    }
    
    // Helper: apply mask color for current progress
    private void applyMaskColor(float relativeTime) {
        // The window runs from 0.75 inclusive to 1.0 exclusive, so progress of exactly 1.0 turns
        // the mask off. Local time is rescaled to 0..1: progress 0.875 gives (0.875 - 0.75) / 0.25
        // = 0.5.
        if (relativeTime >= 0.75f && relativeTime < 1.0f) {
            GLES20.glUniform1i(showMaskLocation, 1);
            float alpha = computeMaskAlpha((relativeTime - 0.75f) / 0.25f);
            GLES20.glUniform4fv(maskColorLocation, 1, new float[]{maskColor[0], maskColor[1], maskColor[2], alpha}, 0);
        } else {
            GLES20.glUniform1i(showMaskLocation, 0);
        }
    }
    
    @Override
    public void onDraw(List<SegmentItem> list, float... params) {
        // An empty list or a missing progress value draws nothing.
        if (list.size() <= 0 || params.length < 1) {
            return;
        }
        int inputTexture = list.get(0).source.getTextureId();
        float progress = params[0];
        
        // Update orthographic projection & layout for current aspect ratio
        float aspectRatio = AspectRatioUtils.inverseAspectRatio(outputHeight);
        // Set orthographic projection so that the quad keeps its proportions
        transform3.setOrtho(-1.0f, 1.0f, -aspectRatio, aspectRatio, 1.0f, 3.0f);
        // Scale the vertex buffer by the aspect ratio
        FloatBuffer correctedVertex = scaleFloatBuffer(vertexBuffer, aspectRatio);

        
        // The phase is chosen from raw progress, and each compute helper then asks that keyframe
        // for its eased value.
        Keyframe segment = segmentAt(progress);
        
        // Draw image texture
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(imageTextureLocation, 0);
        
        // Apply mask color if active (progress 0.75-1.0)
        applyMaskColor(progress);
        
        ((Buffer) correctedVertex).position(0);
        ((Buffer) texCoordBuffer).position(0);
        
        // The push and pop bracket this frame's translate, scale and rotate, so they are undone
        // before the next frame while the ortho projection and look-at stay in place.
        transform3.push();

        float translateX = computeTranslateX(segment, progress);
        float translateY = computeTranslateY(segment, progress);
        float rotation =  computeRotation(segment, progress);
        float scale = computeScale(segment, progress);
        
        // The three steps go into the model matrix in this order, and changing the order changes
        // the point the rotation turns about.
        transform3.translate(translateX, translateY, 0.0f);
        transform3.scale(scale, scale, 1.0f);
        transform3.rotate(rotation, 0.0f, 0.0f, 1.0f);
        float[] mvpMatrix = transform3.getMvpMatrix();
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);
        
        transform3.pop();
        
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        // The stride of 8 bytes is two floats per vertex, which matches the size 2 given for both
        // attributes.
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, correctedVertex);
        GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Blending stays on only for this draw and is switched off before returning.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
    
    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // Mask-add-specific uniform locations
        maskColorLocation = GLES20.glGetUniformLocation(program, "maskColor");
        showMaskLocation = GLES20.glGetUniformLocation(program, "showMask");
        // Initial orthographic projection; updated in onDraw
        transform3.setOrtho(-1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 3.0f);
        // An eye at z = 2 lies between the ortho near distance 1 and far distance 3, so the quad
        // at z = 0 sits at depth 2, inside the clip range.
        transform3.setLookAt(0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        String str = "initShader: \tmaskColorHandle\t" + maskColorLocation + "\tshowMaskHandle\t" + showMaskLocation;
    }
}
