/*
 * Wires thirteen views from an inflated fragment layout into fields of a GifyouFramgment, then
 * releases them again. The constructor looks each view up by resource id under the given source
 * view and assigns it straight into the target's fields, so those fields must be reachable from
 * this package. unbind nulls the same fields and may be called only once per binding.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.gifyou.widget.GifyouIndicateView;
import com.google.android.material.tabs.TabLayout;

public class GifyouFramgment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private GifyouFramgment target;

  @UiThread
  public GifyouFramgment_ViewBinding(GifyouFramgment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws, naming the quoted field, if the id is absent under
    // source or the view has another type, so a layout missing any of these ids fails at bind time
    // rather than later.
    target.indicateView = Utils.findRequiredViewAsType(source, R.id.view_gifyou_indicate, "field 'indicateView'", GifyouIndicateView.class);
    target.ivGifBack = Utils.findRequiredViewAsType(source, R.id.iv_top_back, "field 'ivGifBack'", ImageView.class);
    target.tvGifTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvGifTitle'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_gifyou_container, "field 'flContainer'", DispatchFrameLayout2.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_gifyou, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_gif_you, "field 'viewPager'", ViewPager.class);
    target.ivGifyouArrow = Utils.findRequiredViewAsType(source, R.id.iv_gifyou_arrow, "field 'ivGifyouArrow'", ImageView.class);
    target.rvGifyouContent = Utils.findRequiredViewAsType(source, R.id.rv_gifyou_content, "field 'rvGifyouContent'", RecyclerView.class);
    target.llGifyouListContainer = Utils.findRequiredViewAsType(source, R.id.ll_gifyou_list_container, "field 'llGifyouListContainer'", LinearLayout.class);
    target.rvGifyouIndicate = Utils.findRequiredViewAsType(source, R.id.rv_gifyou_indicate, "field 'rvGifyouIndicate'", RecyclerView.class);
    target.ivGifyouGallery = Utils.findRequiredViewAsType(source, R.id.iv_gifyou_gallery, "field 'ivGifyouGallery'", AppCompatImageView.class);
    target.flIndicateContainer = Utils.findRequiredViewAsType(source, R.id.fl_indicate_container, "field 'flIndicateContainer'", DispatchFrameLayout2.class);
    // Unlike the lookups above, this one checks only that the view exists, not its type.
    target.indicateShadowView = Utils.findRequiredView(source, R.id.indicate_shadow, "field 'indicateShadowView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GifyouFramgment target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the fields, so it no longer keeps the
    // fragment reachable.
    this.target = null;

    target.indicateView = null;
    target.ivGifBack = null;
    target.tvGifTitle = null;
    target.flContainer = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.ivGifyouArrow = null;
    target.rvGifyouContent = null;
    target.llGifyouListContainer = null;
    target.rvGifyouIndicate = null;
    target.ivGifyouGallery = null;
    target.flIndicateContainer = null;
    target.indicateShadowView = null;
  }
}
