/*
 * Animates a two-clip transition over progress 0–1. Each frame, one of two keyframes is picked; it
 * gives a blur offset, a left and right shift and a camera zoom. The frame is built in order: a
 * blur pass on one clip, an optional background texture from a third item, then the first and
 * second clips as quads, each moved by its own shift. The offset and both shifts are kept in
 * fields that onDraw writes and that the matrix hooks read later, so those hooks rely on onDraw
 * having run first.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.util.List;

public class DualBorderBlurFilter extends TexturePassFilter {
    // The blur passes and this filter share one matrix stack.
    private final MatrixStack projection = matrixStack;
  /**
   * Two keyframes split progress at 0.5: id 0 covers 0–0.5 and id 1 covers 0.5–1, and every
   * per-frame value below branches on that id.
   */
  private KeyframeMap keyframes;
  /**
   * Null until the first onDraw; applyPassOneMatrix and applyPassTwoMatrix dereference it, so they
   * need onDraw to have run at least once.
   */
  private PointF offset;
  private float leftShift;
  private float rightShift;
  /**
   * When true, every x translation is negated, flipping the horizontal direction of the motion.
   */
  private boolean mirrored = false;
  private Keyframe findKeyframe(float progress) {
    return keyframes.findKeyframe(progress);
  }
  public DualBorderBlurFilter(boolean mirrored, Easing leftEasing, Easing rightEasing) {
    super("simpleMatrix2.vsh", "blackborderwithblur.fsh");
    this.mirrored = mirrored;
    this.keyframes = new KeyframeMap();
    this.keyframes.addKeyframe(0, 0, 0.5f, leftEasing);
    this.keyframes.addKeyframe(1, 0.5f, 1, rightEasing);
  }
  /**
   * Camera distance for the frame, with t the keyframe's eased value: id 0 goes 2.0 to 2.4 and id
   * 1 goes 2.4 back to 2.0, so both branches meet at 2.4 (t = 0.5 gives 2.2 in either).
   */
  private float zoomAt(Keyframe keyframe, float progress) {
    int id = keyframe.id;
    float t = keyframe.getValue(progress);
    if (id == 0) {
      return 2.0f + t * 0.4f;
    } else {
      return 2.4f - t * 0.4f;
    }
  }
  /**
   * out 0 gives the left quad's shift and any other value the right's, as base minus 0.44·t; for
   * id 0 with t = 0.5, left is -0.22 and right is 0.66, and t = 1 gives -0.44 and 0.44, the same
   * values id 1 starts from at t = 0.
   */
  private float shiftAt(Keyframe keyframe, float progress, int out) {
    int id = keyframe.id;
    float position = 0.0f;
    if (id == 0) {
      if (out == 0) {
        position = 0.0f;
      } else {
        position = 0.88f;
      }
    } else {
      if (out == 0) {
        position = -0.44f;
      } else {
        position = 0.44f;
      }
    }
    return position - keyframe.getValue(progress) * 0.44f;
  }
  /**
   * The blur translation uses interpolate rather than getValue; for id 0 with t = 1 it is (-0.16,
   * -0.256), and for id 1 with t = 0 it is (0.14, 0.147), falling to zero as t reaches 1.
   */
  private PointF offsetAt(Keyframe keyframe, float progress) {
    PointF offset = new PointF(0, 0);
    int id = keyframe.id;
    float t = keyframe.interpolate(progress, null);
    if (id == 0) {
      offset.x = -0.16f * t;
      offset.y = offset.x * 1.6f;
    } else {
      offset.x = (1 - t) * 0.14f;
      offset.y = offset.x * 1.05f;
    }
    return offset;
  }
  /**
   * Pushes so the translation applies only to this upload and the shared stack returns to its
   * camera setup; y is always moved by -shift, and x by +shift, or by -shift when mirrored.
   */
  private void applyShift(int index) {
    projection.push();
    if (index == 0) {
      if (mirrored) {
        projection.translate(-leftShift, -leftShift, 0);
      } else {
        projection.translate(leftShift, -leftShift, 0);
      }
    } else {
      if (mirrored) {
        projection.translate(-rightShift, -rightShift, 0);
      } else {
        projection.translate(rightShift, -rightShift, 0);
      }
    }
    GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
    projection.pop();
    GLES20.glUniform1i(needScaleLocation, 0);
  }
  @Override public void onDraw(List<SegmentItem> videos, float... params) {
    // Nothing is drawn without at least one item and a progress value in params[0].
    if (videos.size() <= 0 || params.length < 1) return;

    int t0 = 0;
    int t1 = 0;
    // With a single item, both quads show the same texture.
    if (videos.size() > 1) {
      t0 = videos.get(0).source.getTextureId();
      t1 = videos.get(1).source.getTextureId();
    } else {
      t0 = t1 = videos.get(0).source.getTextureId();
    }

    // A third item supplies an optional background texture, and -1 marks its absence.
    int bt = -1;
    if (videos.size() > 2) {
      bt = videos.get(2).source.getTextureId();
    }
    final float progress = params[0];
    final Keyframe keyframe = findKeyframe(progress);
    // Keyframe 0 blurs the first clip and keyframe 1 the second.
    final int second = keyframe.id == 0 ? t0 : t1;
    offset = offsetAt(keyframe, progress);
    leftShift = shiftAt(keyframe, progress, 0);
    rightShift = shiftAt(keyframe, progress, 1);
    // Offset and shifts were assigned just above, so whatever this blur pass reads from them
    // matches the current frame.
    blur(1.4f, second);
    float zoom = zoomAt(keyframe, progress);
    if (bt >= 0) {
      drawTexture(zoom, bt, 0.0f);
    }
    // The eye sits at distance zoom on the z axis, so a larger zoom places the quads farther away
    // inside the 1–9 frustum.
    projection.setLookAt(0, 0, zoom, 0, 0, 0, 0, 1, 0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t0);
    GLES20.glUniform1i(imageTextureLocation, 0);
    vertexBuffer.position(0);
    textureBuffer.position(0);
    applyShift(0);
    GLES20.glUniform1f(texelWidthLocation, 0);
    GLES20.glUniform1f(texelHeightLocation, 0);
    GLES20.glUniform1i(needScaleLocation, 1);
    GLES20.glEnableVertexAttribArray(positionAttribLocation);
    GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
    GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
    GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glDisableVertexAttribArray(positionAttribLocation);
    GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    // The background is drawn a second time between the two quads, with 1.0f as the last argument
    // instead of 0.0f.
    if (bt >= 0) { drawTexture(zoom, bt, 1.0f);}
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t1);
    GLES20.glUniform1i(imageTextureLocation, 0);
    vertexBuffer.position(0);
    textureBuffer.position(0);
    applyShift(1);
    GLES20.glUniform1f(texelWidthLocation, 0);
    GLES20.glUniform1f(texelHeightLocation, 0);
    GLES20.glUniform1i(needScaleLocation, 1);
    GLES20.glEnableVertexAttribArray(positionAttribLocation);
    GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
    GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
    GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glDisableVertexAttribArray(positionAttribLocation);
    GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glDisable(GLES20.GL_BLEND);
  }
  /**
   * This matches applyPassTwoMatrix except that it also writes needScale 0.
   */
  @Override public void applyPassOneMatrix() {
    this.projection.push();
    if (mirrored) {
      this.projection.translate(-offset.x, -offset.y, 0);
    } else {
      this.projection.translate(offset.x, -offset.y, 0);
    }
    GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
    this.projection.pop();
    GLES20.glUniform1i(needScaleLocation, 0);
  }
  @Override public void applyPassTwoMatrix() {
    this.projection.push();
    if (mirrored) {
      this.projection.translate(-offset.x, -offset.y, 0);
    } else {
      this.projection.translate(offset.x, -offset.y, 0);
    }
    GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
    this.projection.pop();
  }
  @Override public void setParams(float... params) {
    // The value is truncated to an int: 0 selects leftShift and any other value rightShift; params
    // must not be empty.
    applyShift((int) params[0]);
    GLES20.glUniform1i(needScaleLocation, 0);
  }
  @Override public void onInitProgram(int program) {
    super.onInitProgram(program);
    // The frustum is set after super.onInitProgram, on the stack that the blur passes share.
    this.projection.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 9);
  }
}
