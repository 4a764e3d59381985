/*
 * Wires RequestPermissionDialog's view fields to views under a given root, and clears them again
 * later. The constructor looks up every id and assigns it to the matching field, and fails if any
 * view is absent. unbind nulls the same nine fields and can succeed only once.
 */
package com.quavolin.selfie.camera.beauty.module.home.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;

public class RequestPermissionDialog_ViewBinding implements Unbinder {
  private RequestPermissionDialog target;

  /**
   * Each lookup throws if the id is absent under source or the view is not of the given class. The
   * quoted field name appears in the error message.
   */
  @UiThread
  public RequestPermissionDialog_ViewBinding(RequestPermissionDialog target, View source) {
    this.target = target;

    target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", AppCompatTextView.class);
    target.tvCameraDesc = Utils.findRequiredViewAsType(source, R.id.tv_camera_desc, "field 'tvCameraDesc'", AppCompatTextView.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", AppCompatTextView.class);
    target.tvRecordDesc = Utils.findRequiredViewAsType(source, R.id.tv_record_desc, "field 'tvRecordDesc'", AppCompatTextView.class);
    target.tvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'tvStorage'", AppCompatTextView.class);
    target.tvStorageDesc = Utils.findRequiredViewAsType(source, R.id.tv_storage_desc, "field 'tvStorageDesc'", AppCompatTextView.class);
    target.tvGprs = Utils.findRequiredViewAsType(source, R.id.tv_gprs, "field 'tvGprs'", AppCompatTextView.class);
    target.tvGprsDesc = Utils.findRequiredViewAsType(source, R.id.tv_gprs_desc, "field 'tvGprsDesc'", AppCompatTextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestPermissionDialog target = this.target;
    // The target is nulled before the fields, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to its views.
    target.tvCamera = null;
    target.tvCameraDesc = null;
    target.tvRecord = null;
    target.tvRecordDesc = null;
    target.tvStorage = null;
    target.tvStorageDesc = null;
    target.tvGprs = null;
    target.tvGprsDesc = null;
    target.tvOk = null;
  }
}
