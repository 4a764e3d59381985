/*
 * Binds the fragment's four view fields from the inflated root and clears them again on unbind.
 * Each lookup goes through the ButterKnife Utils helpers, which fail with an exception that names
 * the field when a required id is missing from the layout, so the layout must contain all four
 * ids.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;

public class ColorPlusPreFragment_ViewBinding implements Unbinder {
  private ColorPlusPreFragment target;

  @UiThread
  public ColorPlusPreFragment_ViewBinding(ColorPlusPreFragment target, View source) {
    this.target = target;

    target.colorPlusText = Utils.findRequiredViewAsType(source, R.id.color_plus_text, "field 'colorPlusText'", ImageView.class);
    target.topImageView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topImageView'", PhotoComparisonView.class);
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ColorPlusPreFragment target = this.target;
    // A second unbind throws. target is cleared before the fields so the binding no longer holds
    // the fragment.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.colorPlusText = null;
    target.topImageView = null;
    target.bottomView = null;
    target.saveBtn = null;
  }
}
