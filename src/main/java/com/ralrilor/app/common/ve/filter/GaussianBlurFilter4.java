/*
 * Draws the first segment's texture zoomed and rotated, with a directional blur that fades out
 * over the first third of progress. Three keyframes split progress at 1/3 and 5/6, each with its
 * own easing. The compute methods turn the current keyframe into offset, scale and angle. onDraw
 * then draws the quad twice: the first draw blurs horizontally and the second blurs vertically.
 * Buffers and uniform locations come from TwoPassBlurFilter, and onInitProgram must set up the
 * camera before drawing.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.List;

import static android.opengl.GLES20.*;

public class GaussianBlurFilter4 extends TwoPassBlurFilter {
    protected MatrixStack matrix = new MatrixStack();
    private KeyframeMap keyframes = new KeyframeMap();

    public GaussianBlurFilter4(Easing easing0, Easing easing1, Easing easing2) {
        super("simpleMatrix2.vsh", "gaussianblur.fsh");
        // Keyframe ids 0, 1 and 2 are what the compute methods branch on.
        keyframes.addKeyframe(0, 0f, 1f / 3f, easing0);
        keyframes.addKeyframe(1, 1f / 3f, 5f / 6f, easing1);
        keyframes.addKeyframe(2, 5f / 6f, 1f, easing2);
    }

    private Keyframe findSegment(float progress) {
        return keyframes.findKeyframe(progress);
    }

    private float computeOffset(Keyframe segment, float progress) {
        float offset = 0;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // The blur only acts in the first keyframe, shrinking from 6 at f = 0 to 0 at f = 1;
            // later keyframes give 0.
            offset = 6 * (1 - f);
        }
        return offset;
    }

    private float computeRotation(Keyframe segment, float progress) {
        float r = 0;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // Keyframe 0 unwinds from -45 to 0 degrees, keyframe 1 holds 0, and keyframe 2 tilts
            // from 0 to -5.
            r = -45 * (1 - f);
        } else if (id == 2) {
            r = -5 * f;
        }
        return r;
    }

    private float computeScale(Keyframe segment, float progress) {
        float s = 1;
        int id = segment.id;
        float f = segment.getValue(progress);
        if (id == 0) {
            // Zoom goes from 1.8 to 1.05, then from 1.05 out to 1.7, then settles from 1.7 to 1.2.
            // Any id other than 0 or 1 takes the last branch.
            s = LayoutMath.lerp(1.8f, 1.05f, f);
        } else if (id == 1) {
            s = LayoutMath.lerp(1.05f, 1.7f, f);
        } else {//2
            s = LayoutMath.lerp(1.7f, 1.2f, f);
        }
        return s;
    }

    @Override
    public void onDraw(List<SegmentItem> segmentItems, float... percents) {
        if (segmentItems.size() <= 0 || percents.length != 1) {
            return;
        }
        SegmentItem segment = segmentItems.get(0);
        int imageTexture = segment.source.getTextureId();
        float progress = percents[0];

        Keyframe keyframe = findSegment(progress);

        float offset = computeOffset(keyframe, progress);
        float scale = computeScale(keyframe, progress);
        float rot = computeRotation(keyframe, progress);

        //define transition
        glEnable(GL_BLEND);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, imageTexture);
        glUniform1i(imageTextureLocation, 0);

        //Load the vertex data
        vertexBuffer.position(0);
        textureBuffer.position(0);

        //调整矩阵
        matrix.push();
        // The Z factor is 0, so the quad is flattened onto the z = 0 plane.
        matrix.scale(scale, scale, 0);//将matrix沿XY轴放大为原来scale倍
        matrix.rotate(rot, 0, 0, 1);//将matrix按Z轴旋转rot度

        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);//将matrix应用到着色器程序
        matrix.pop();


        // Width falls back to the screen width when the bounds are unset. Height falls back to
        // that width, not to the screen height.
        float w = getBoundsWidth() > 0 ? getBoundsWidth() : ScreenUtils.getScreenWidth();
        float h = getBoundsHeight() > 0 ? getBoundsHeight() : w;

        // Dividing by the width turns the pixel offset into a texture-space step. For example, an
        // offset of 3 at a width of 1080 gives about 0.0028. The first pass blurs along X only.
        GLES20.glUniform1f(this.texelWidthLocation, offset / w);
        GLES20.glUniform1f(this.texelHeightLocation, 0.0f);

        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, vertexBuffer);

        glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, textureBuffer);//Load the texture coordinates

        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        glBindTexture(GL_TEXTURE_2D, 0);

        // 第二遍绘制
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
        GLES20.glUniform1i(imageTextureLocation, 0);

        vertexBuffer.position(0);
        textureBuffer.position(0);

        matrix.push();
        matrix.scale(scale, scale, 0);//将matrix沿XY轴放大为原来scale倍
        matrix.rotate(rot, 0, 0, 1);//将matrix按Z轴旋转rot度
        GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix.getMvpMatrix(), 0);//将matrix应用到着色器程序
        matrix.pop();

        GLES20.glUniform1f(this.texelWidthLocation, 0.0f);
        GLES20.glUniform1f(this.texelHeightLocation, offset / h);

        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, vertexBuffer);

        glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false,
                8, textureBuffer);//Load the texture coordinates

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        matrix.setFrustum(-.25f, .25f, -.25f, .25f, 1, 9);
        matrix.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    }
}
