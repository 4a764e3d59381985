/*
 * Fills the crop fragment's view fields with views looked up by id in the inflated layout,
 * checking that each view has the expected type, and sets them back to null on unbind.
 */
package com.quavolin.selfie.camera.beauty.module.edit.clipEdit.photo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.edit.crop.view.CropView;
import com.quavolin.selfie.camera.beauty.module.edit.crop.view.HorizontalProgressWheelView;
import com.quavolin.selfie.camera.beauty.module.edit.view.NoxCameraTitleBar;

public class ClipPhotoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null marks the bindings as already cleared.
   */
  private ClipPhotoFragment target;

  @UiThread
  public ClipPhotoFragment_ViewBinding(ClipPhotoFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes this lookup fail with an exception naming the field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", NoxCameraTitleBar.class);
    target.cropTypeList = Utils.findRequiredViewAsType(source, R.id.rv_crop_list, "field 'cropTypeList'", RecyclerView.class);
    target.editCropView = Utils.findRequiredViewAsType(source, R.id.crop_image_edit, "field 'editCropView'", CropView.class);
    target.rotateWheelView = Utils.findRequiredViewAsType(source, R.id.rotate_wheel_view, "field 'rotateWheelView'", HorizontalProgressWheelView.class);
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipPhotoFragment target = this.target;
    // A second unbind throws; the fragment calls it once, in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the fragment outlive its view without holding the views.
    target.mTitleBar = null;
    target.cropTypeList = null;
    target.editCropView = null;
    target.rotateWheelView = null;
    target.ivRotate = null;
  }
}
