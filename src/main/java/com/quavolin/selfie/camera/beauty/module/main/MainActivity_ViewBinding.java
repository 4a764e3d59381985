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
 * Binds MainActivity's view fields to views under a source view, and clears them again in unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another type, throws at bind time, and
    // the message names the quoted field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollAppbar = Utils.findRequiredViewAsType(source, 2131363339, "field 'scrollAppbar'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.scrollTopviewId = Utils.findRequiredViewAsType(source, 2131363341, "field 'scrollTopviewId'", LinearLayout.class);
    target.mainRoot = Utils.findRequiredViewAsType(source, 2131362797, "field 'mainRoot'", CoordinatorLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, 2131363578, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.llyBeauty = Utils.findRequiredViewAsType(source, 2131362751, "field 'llyBeauty'", LinearLayout.class);
    target.llyFun = Utils.findRequiredViewAsType(source, 2131362754, "field 'llyFun'", LinearLayout.class);
    target.llyFilter = Utils.findRequiredViewAsType(source, 2131362752, "field 'llyFilter'", LinearLayout.class);
    target.llyPicsvideo = Utils.findRequiredViewAsType(source, 2131362753, "field 'llyPicsvideo'", LinearLayout.class);
    target.mainTopCapture = Utils.findRequiredViewAsType(source, 2131362798, "field 'mainTopCapture'", LinearLayout.class);
    target.mainBloomLogo = Utils.findRequiredViewAsType(source, 2131362780, "field 'mainBloomLogo'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, 2131362693, "field 'ivVip'", FrameLayout.class);
    target.ivCapture = Utils.findRequiredViewAsType(source, 2131362611, "field 'ivCapture'", ImageView.class);
    // There is no type check here, so any View is accepted for this field.
    target.tvGroup = Utils.findRequiredView(source, 2131363901, "field 'tvGroup'");
    target.bannerView = Utils.findRequiredViewAsType(source, 2131361984, "field 'bannerView'", ImageView.class);
    target.spreadViewPager = Utils.findRequiredViewAsType(source, 2131363440, "field 'spreadViewPager'", BannerViewPager.class);
    // Like tvGroup, this field takes any View without a type check.
    target.bloomLoadView = Utils.findRequiredView(source, 2131362757, "field 'bloomLoadView'");
    target.ivEdit = Utils.findRequiredViewAsType(source, 2131362628, "field 'ivEdit'", ImageView.class);
    target.ivChallenge = Utils.findRequiredViewAsType(source, 2131362618, "field 'ivChallenge'", ImageView.class);
    target.ivChallengeText = Utils.findRequiredViewAsType(source, 2131362080, "field 'ivChallengeText'", TextView.class);
  }

  /**
   * Clears this binding. A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes a repeat call detectable by the check above.
    this.target = null;

    // After this, the activity must not use any bound field, since all of them are null.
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
