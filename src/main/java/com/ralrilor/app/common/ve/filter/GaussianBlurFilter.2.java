package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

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
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glVertexAttribPointer;

/**
 * Blurs the source, then draws it with a two-part motion: keyframe 0 tilts back and rises into
 * place, and keyframe 1 zooms and spins.
 */
public class GaussianBlurFilter extends TwoPassBlurFilter {
    private KeyframeMap keyframeMap = new KeyframeMap();

    public GaussianBlurFilter(Easing easing0, Easing easing1) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        // Each keyframe takes half of the normalised time.
        float divider = 0.5f;
        keyframeMap.addKeyframe(0, 0f, divider, easing0);
        keyframeMap.addKeyframe(1, divider, 1f, easing1);
    }


    private Keyframe findKeyframe(float time) {
        return keyframeMap.findKeyframe(time);
    }

    /**
     * Keyframe 0 tilts about x from 110 to 0 degrees. Keyframe 1 spins about z from 0 to -45
     * degrees.
     */
    private float rotation(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? LayoutMath.lerp(110f, 0f, progress)
                : progress * -45f;
    }

    /**
     * Keyframe 0 shrinks from 1.6 to 1.0. Keyframe 1 grows from 0.665 to 1.165.
     */
    private float scale(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? (1 - progress) * 0.6f + 1f
                : (id == 1 ? progress * 0.5f + 0.665f
                : 0f);
    }

    /**
     * Keyframe 0 rises from -1 to 0. Keyframe 1 keeps y at 0.
     */
    private float offsetY(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        return id == 0 ? (1 - progress) * -1 : 0;
    }


    @Override
    public void onDraw(List<SegmentItem> itemList, float... params) {
        if (itemList.size() <= 0 && params.length != 1) {
            return;
        }
        int textureId = itemList.get(0).source.getTextureId();
        // Blur radius passed to the two blur passes.
        float blurSize = 2f;
        blur(blurSize, textureId);
        float time = params[0];
        Keyframe keyframe = findKeyframe(time);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(samplerLocation, 0);
        vertexBuffer.position(0);
        textureBuffer.position(0);
        matrixStack.pushMatrix();
        float offsetY = offsetY(keyframe, time);
        float rotation = rotation(keyframe, time);
        float scale = scale(keyframe, time);
        // Keyframe 0 moves the camera back to z=3 and tilts about x. Keyframe 1 keeps the camera
        // set in onInitProgram and spins about z instead.
        if (keyframe.id == 0) {
            matrixStack.setCamera(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
            matrixStack.translate(0, offsetY, 0f);
            matrixStack.rotate(rotation, 1f, 0f, 0f);
            matrixStack.scale(scale, scale, 0f);
        } else {
            matrixStack.translate(0, offsetY, 0f);
            matrixStack.scale(scale, scale, 0f);
            matrixStack.rotate(rotation, 0f, 0f, 1f);
        }
        float[] mvpMatrix = matrixStack.getFinalMatrix();
        glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        matrixStack.popMatrix();
        // Both texel steps are 0 for this final draw, so it samples with no texel offset.
        glUniform1f(texelWidthLocation, 0.0f);
        glUniform1f(texelHeightLocation, 0.0f);
        glEnableVertexAttribArray(positionLocation);
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 8, vertexBuffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 8, textureBuffer);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        // With near 1 and the camera at z=2, the z=0 plane shows x and y from -0.5 to 0.5.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixStack.setCamera(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
