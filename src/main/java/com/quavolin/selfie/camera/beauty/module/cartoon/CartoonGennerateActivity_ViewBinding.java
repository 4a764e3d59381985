/*
 * Connects CartoonGennerateActivity's annotated view fields to views found by id under source, and
 * unbind nulls them again. The constructor fills every field; unbind may run once.
 */
package com.quavolin.selfie.camera.beauty.module.cartoon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.home.widget.TopCornerImageView;

public class CartoonGennerateActivity_ViewBinding implements Unbinder {
	/**
	 * Held until unbind, which sets it to null to mark the bindings cleared.
	 */
	private CartoonGennerateActivity target;

	@UiThread
	public CartoonGennerateActivity_ViewBinding(CartoonGennerateActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has another type, naming
		// the field in the message.
		target.ivEffect = Utils.findRequiredViewAsType(source, R.id.cartoon_iv_effect, "field 'ivEffect'", ImageView.class);
		target.flBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'flBack'", ImageView.class);
		target.ivGong = Utils.findRequiredViewAsType(source, R.id.iv_gong, "field 'ivGong'", TopCornerImageView.class);
		target.ivName = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'ivName'", TopCornerImageView.class);
		target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
		target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
		// Fields declared as plain View need no type check, so findRequiredView is used.
		target.ivGongBg = Utils.findRequiredView(source, R.id.iv_gong_bg, "field 'ivGongBg'");
		target.ivNameBg = Utils.findRequiredView(source, R.id.iv_name_bg, "field 'ivNameBg'");
	}

	@Override
	@CallSuper
    public void unbind() {
		CartoonGennerateActivity target = this.target;
		// A second unbind throws instead of clearing already null fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivEffect = null;
		target.flBack = null;
		target.ivGong = null;
		target.ivName = null;
		target.tvNext = null;
		target.tvSave = null;
		target.ivGongBg = null;
		target.ivNameBg = null;
	}
}
