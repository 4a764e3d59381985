/*
 * Blurs the first item's texture, draws an optional second item's texture at a fixed 2.0, then
 * draws the first texture as a quad scaled by a zoom of 1.0 to 1.3 that follows progress. onDraw
 * stores the zoom before blur runs, and the pass hooks and setParams reuse that zoom, so they
 * depend on onDraw being called first in each frame.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

public class SingleBorderBlurFilter extends TexturePassFilter {
    // The blur passes and this filter share one matrix stack.
    private final MatrixStack projection = matrixStack;
  /**
   * Written in onDraw before the blur and read by every matrix hook; it stays 0 until the first
   * onDraw.
   */
  private float zoom;
  public SingleBorderBlurFilter() {
    super("simpleMatrix2.vsh", "blackborderwithblur.fsh");
  }
  private float zoomFor(float progress) {
    // Linear in progress: 0 gives 1.0, 0.5 gives 1.15 and 1 gives 1.3.
    return 1.0f + progress * 0.3f;
  }
  private void applyZoom() {
    // The scale applies only to this upload, so the camera set on the shared stack is left intact.
    projection.push();
    projection.scale(zoom, zoom, 1.0f);
    GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
    projection.pop();
  }
  @Override public void onDraw(List<SegmentItem> videos, float... params) {
    if (videos.size() <= 0 || params.length < 1) return;
    int texture = videos.get(0).source.getTextureId();
    zoom = zoomFor(params[0]);
    blur(1.4f, texture);
    GLES20.glEnable(GLES20.GL_BLEND);
    if (videos.size() > 1) {
      drawTexture(2.0f, videos.get(1).source.getTextureId());
    }
    // The eye is fixed at distance 2 here, so only the scale changes the apparent size.
    projection.setLookAt(0, 0, 2, 0, 0, 0, 0, 1, 0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    GLES20.glUniform1i(imageTextureLocation, 0);
    vertexBuffer.position(0);
    textureBuffer.position(0);
    applyZoom();
    GLES20.glUniform1f(texelWidthLocation, 0);
    GLES20.glUniform1f(texelHeightLocation, 0);
    // applyZoom leaves needScale unset, so it is set to 1 here for the final quad, while the pass
    // hooks set 0.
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
  @Override public void applyPassOneMatrix() {
    projection.push();
    projection.scale(zoom, zoom, 1.0f);
    GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
    projection.pop();
    GLES20.glUniform1i(needScaleLocation, 0);
  }
  @Override public void applyPassTwoMatrix() {
    projection.push();
    projection.scale(zoom, zoom, 1.0f);
    GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projection.getMvpMatrix(), 0);
    projection.pop();
    GLES20.glUniform1i(needScaleLocation, 0);
  }
  @Override public void setParams(float... params) {
    // The params are ignored; the zoom stored by the last onDraw is used.
    applyZoom();
    GLES20.glUniform1i(needScaleLocation, 0);
  }
  @Override public void onInitProgram(int program) {
    super.onInitProgram(program);
    this.projection.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1, 9);
  }
}
