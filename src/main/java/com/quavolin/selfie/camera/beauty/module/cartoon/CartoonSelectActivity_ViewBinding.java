/*
 * Connects CartoonSelectActivity's view fields to views looked up by id in source, and unbind
 * releases them. Lookups throw if a required view is missing or of another type, and unbind can
 * run only once.
 */
package com.quavolin.selfie.camera.beauty.module.cartoon;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavolin.selfie.camera.beauty.R;

public class CartoonSelectActivity_ViewBinding implements Unbinder {
	/**
	 * Null after unbind, which is how a repeated unbind is detected.
	 */
	private CartoonSelectActivity target;

	@UiThread
	public CartoonSelectActivity_ViewBinding(CartoonSelectActivity target, View source) {
		this.target = target;

		target.llyGongQiJun = Utils.findRequiredViewAsType(source, R.id.lly_gong, "field 'llyGongQiJun'", LinearLayout.class);
		target.llyYourName = Utils.findRequiredViewAsType(source, R.id.lly_name, "field 'llyYourName'", LinearLayout.class);
		// The two background views are plain View fields, so no type check is applied.
		target.llyGongQiJunBg = Utils.findRequiredView(source, R.id.iv_gong_bg, "field 'llyGongQiJunBg'");
		target.llyYourNameBg = Utils.findRequiredView(source, R.id.iv_name_bg, "field 'llyYourNameBg'");
		target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
		target.flBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'flBack'", ImageView.class);
	}

	@Override
	@CallSuper
    public void unbind() {
		CartoonSelectActivity target = this.target;
		// Throws on a second call rather than clearing the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.llyGongQiJun = null;
		target.llyYourName = null;
		target.llyGongQiJunBg = null;
		target.llyYourNameBg = null;
		target.tvUse = null;
		target.flBack = null;
	}
}
