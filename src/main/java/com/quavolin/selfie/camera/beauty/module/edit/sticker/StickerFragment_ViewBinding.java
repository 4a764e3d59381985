/*
 * Binds StickerFragment's prop view by id when constructed. findRequiredViewAsType throws if the
 * layout lacks fu_prop_view or if that view is not a FaceUPropView2.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FaceUPropView2;

public class StickerFragment_ViewBinding implements Unbinder {
  private StickerFragment target;

  @UiThread
  public StickerFragment_ViewBinding(StickerFragment target, View source) {
    this.target = target;

    target.mFaceUPropView = Utils.findRequiredViewAsType(source, R.id.fu_prop_view, "field 'mFaceUPropView'", FaceUPropView2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works once: the target is cleared first, so a second call throws. Then the bound
    // field is set to null.
    StickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaceUPropView = null;
  }
}
