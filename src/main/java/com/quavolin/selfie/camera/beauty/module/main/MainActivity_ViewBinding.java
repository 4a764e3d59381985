/*
 * Looks up MainActivity's views in a given root view and stores them in the activity's fields,
 * then sets those fields back to null on unbind. Each lookup in the constructor fails with an
 * exception if its id is missing or the view has another type, so a layout change that drops or
 * retypes a view shows up when the binding is created. unbind is meant to be called once: after it
 * runs, the binding keeps no activity reference and a second call throws.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.main.util.BannerViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * One instance serves one activity; the fields it writes are non-private members of MainActivity,
 * so renaming or retyping one there must be matched here.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the binding as already
   * cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted description appears only in the exception message when the lookup fails; it names
    // the field so the error points at the binding rather than the layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'scrollAppbar'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.scrollTopviewId = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'scrollTopviewId'", LinearLayout.class);
    target.mainRoot = Utils.findRequiredViewAsType(source, R.id.main_root, "field 'mainRoot'", CoordinatorLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.llyBeauty = Utils.findRequiredViewAsType(source, R.id.lly_beauty, "field 'llyBeauty'", LinearLayout.class);
    target.llyFun = Utils.findRequiredViewAsType(source, R.id.lly_fun, "field 'llyFun'", LinearLayout.class);
    target.llyFilter = Utils.findRequiredViewAsType(source, R.id.lly_filter, "field 'llyFilter'", LinearLayout.class);
    target.llyPicsvideo = Utils.findRequiredViewAsType(source, R.id.lly_picsvideo, "field 'llyPicsvideo'", LinearLayout.class);
    target.mainTopCapture = Utils.findRequiredViewAsType(source, R.id.main_top_capture, "field 'mainTopCapture'", LinearLayout.class);
    target.mainBloomLogo = Utils.findRequiredViewAsType(source, R.id.main_bloom_logo, "field 'mainBloomLogo'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", FrameLayout.class);
    target.ivCapture = Utils.findRequiredViewAsType(source, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
    // Bound as a plain View with no type check, so the layout may use any view class for tv_group
    // without breaking this lookup.
    target.tvGroup = Utils.findRequiredView(source, R.id.tv_group, "field 'tvGroup'");
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ImageView.class);
    target.spreadViewPager = Utils.findRequiredViewAsType(source, R.id.spread_view_pager, "field 'spreadViewPager'", BannerViewPager.class);
    // Also untyped, like tvGroup, so bloom_load_view only has to exist, not have a particular
    // class.
    target.bloomLoadView = Utils.findRequiredView(source, R.id.bloom_load_view, "field 'bloomLoadView'");
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.ivChallenge = Utils.findRequiredViewAsType(source, R.id.iv_challenge, "field 'ivChallenge'", ImageView.class);
    target.ivChallengeText = Utils.findRequiredViewAsType(source, R.id.iv_challenge_text, "field 'ivChallengeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and clears the field before the views are released, so a
    // repeated call finds null and throws instead of nulling the fields twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound view lets them be collected with the destroyed activity; each field set
    // in the constructor needs a matching line here.
    target.toolbar = null;
    target.scrollAppbar = null;
    target.recyclerView = null;
    target.scrollTopviewId = null;
    target.mainRoot = null;
    target.toolbarLayout = null;
    target.llyBeauty = null;
    target.llyFun = null;
    target.llyFilter = null;
    target.llyPicsvideo = null;
    target.mainTopCapture = null;
    target.mainBloomLogo = null;
    target.ivVip = null;
    target.ivCapture = null;
    target.tvGroup = null;
    target.bannerView = null;
    target.spreadViewPager = null;
    target.bloomLoadView = null;
    target.ivEdit = null;
    target.ivChallenge = null;
    target.ivChallengeText = null;
  }
}
