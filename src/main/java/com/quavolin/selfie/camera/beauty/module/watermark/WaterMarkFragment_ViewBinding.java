/*
 * Binds the fragment's seven annotated view fields for ButterKnife. The constructor looks up each
 * view by id in the given root and casts it to the field's type; ButterKnife throws when a
 * required view is missing or has the wrong type. unbind sets every field back to null and drops
 * the fragment reference, so the fragment holds no views after it.
 */
package com.quavolin.selfie.camera.beauty.module.watermark;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.watermark.view.EditableWatermarkImageView;
import com.quavolin.selfie.camera.beauty.module.watermark.view.WatermarkComposeView;

public class WaterMarkFragment_ViewBinding implements Unbinder {
  private WaterMarkFragment target;

  @UiThread
  public WaterMarkFragment_ViewBinding(WaterMarkFragment target, View source) {
    this.target = target;

    target.editableImgView = Utils.findRequiredViewAsType(source, R.id.editable_v, "field 'editableImgView'", EditableWatermarkImageView.class);
    target.watermarkComposeView = Utils.findRequiredViewAsType(source, R.id.watermark_compose_iv, "field 'watermarkComposeView'", WatermarkComposeView.class);
    target.waterMarkBloom = Utils.findRequiredViewAsType(source, R.id.mLottieView, "field 'waterMarkBloom'", ImageView.class);
    target.scrollTopviewId = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'scrollTopviewId'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_l, "field 'recyclerView'", RecyclerView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total_all_id, "field 'totalView'", WaterMarkLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterMarkFragment target = this.target;
    // A second unbind throws because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editableImgView = null;
    target.watermarkComposeView = null;
    target.waterMarkBloom = null;
    target.scrollTopviewId = null;
    target.recyclerView = null;
    target.totalView = null;
    target.flContainer = null;
  }
}
