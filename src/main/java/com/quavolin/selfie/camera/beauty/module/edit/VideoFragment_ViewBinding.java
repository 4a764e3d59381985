/*
 * Connects VideoFragment's view fields to the views of an inflated layout through ButterKnife's
 * Unbinder contract. The constructor looks up each view by id in source and assigns it to the
 * matching target field. unbind later sets every one of those fields back to null. Create the
 * binding once the layout exists, and call unbind once. A second unbind throws
 * IllegalStateException. A required id that is absent, or a view of the wrong class, makes the
 * constructor fail with a message that names the field.
 */
package com.quavolin.selfie.camera.beauty.module.edit;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.gestures.views.GestureFrameLayout;
import com.quavolin.selfie.camera.beauty.module.edit.text.view.ColorMoveView;
import com.quavolin.selfie.camera.beauty.module.edit.view.EditWatermarkView;
import com.quavolin.selfie.camera.beauty.module.edit.view.UnblockImageView;

public class VideoFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. Null afterwards marks the binding as cleared.
   */
  private VideoFragment target;

  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.media_edit_close, "field 'ivClose'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.waterMarkBloomParent = Utils.findRequiredViewAsType(source, R.id.water_mark_bloom_parent, "field 'waterMarkBloomParent'", RelativeLayout.class);
    target.waterMarkBloom = Utils.findRequiredViewAsType(source, R.id.water_mark_bloom, "field 'waterMarkBloom'", UnblockImageView.class);
    target.saveBar = Utils.findRequiredViewAsType(source, R.id.ll_save_bar, "field 'saveBar'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rootView'", RelativeLayout.class);
    // Bound as a plain View, so any view class is accepted for this id. The same holds for the
    // three background views below.
    target.bottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'bottomView'");
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.customWatermark = Utils.findRequiredViewAsType(source, R.id.customWatermark, "field 'customWatermark'", EditWatermarkView.class);
    // The GL surface that the video preview draws into sits inside the gesture-handling frame
    // bound next.
    target.mLiveWindow = Utils.findRequiredViewAsType(source, R.id.mLiveWindow, "field 'mLiveWindow'", GLSurfaceView.class);
    target.parentLivewindow = Utils.findRequiredViewAsType(source, R.id.layout_livewindow, "field 'parentLivewindow'", GestureFrameLayout.class);
    target.chartletLayout = Utils.findRequiredViewAsType(source, R.id.ll_chartlet, "field 'chartletLayout'", ScaleRelativeLayout.class);
    target.chartletBgLayout = Utils.findRequiredView(source, R.id.ll_filter_bg, "field 'chartletBgLayout'");
    target.chartletTopBgLayout = Utils.findRequiredView(source, R.id.ll_filter_up_bg, "field 'chartletTopBgLayout'");
    target.chartletBottomBgLayout = Utils.findRequiredView(source, R.id.ll_filter_bottom_bg, "field 'chartletBottomBgLayout'");
    target.colorMoveView = Utils.findRequiredViewAsType(source, R.id.colorMoveView, "field 'colorMoveView'", ColorMoveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // Makes a second unbind fail loudly rather than clear fields that may already belong to a
    // newer binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding keeps no reference to the fragment
    // afterwards.
    this.target = null;

    // Every field bound in the constructor is nulled here. A field added there must be added here
    // too, or the fragment keeps a view from a destroyed hierarchy.
    target.ivClose = null;
    target.tvSave = null;
    target.waterMarkBloomParent = null;
    target.waterMarkBloom = null;
    target.saveBar = null;
    target.rootView = null;
    target.bottomView = null;
    target.rlContainer = null;
    target.customWatermark = null;
    target.mLiveWindow = null;
    target.parentLivewindow = null;
    target.chartletLayout = null;
    target.chartletBgLayout = null;
    target.chartletTopBgLayout = null;
    target.chartletBottomBgLayout = null;
    target.colorMoveView = null;
  }
}
