/*
 * Lets the user pick one of two cartoon styles and opens the gallery with that choice. Tapping an
 * option stores index 0 or 1 in position and moves the light highlight; the use button logs the
 * click and starts GalleryActivity in mode 3 with that index, the same extras
 * CartoonGennerateActivity's next button sends.
 */
package com.quavolin.selfie.camera.beauty.module.cartoon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.R;

public class CartoonSelectActivity extends BaseActivity {

	@BindView(R.id.lly_gong)
	LinearLayout llyGongQiJun;
	@BindView(R.id.lly_name)
	LinearLayout llyYourName;
	@BindView(R.id.iv_gong_bg)
	View llyGongQiJunBg;
	@BindView(R.id.iv_name_bg)
	View llyYourNameBg;
	@BindView(R.id.tv_use)
	TextView tvUse;
	@BindView(R.id.fl_back)
	ImageView flBack;


	/**
	 * Defaults to 0, so tapping use before choosing sends index 0.
	 */
	private int position = 0;

	@Override
	protected void initData() {
		super.initData();
		tvUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCreateActivity(position);
			}
		});
		flBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each option sets position and gives only its own background view the highlight drawable.
		llyGongQiJun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position = 0;
				llyGongQiJunBg.setBackground(ContextCompat.getDrawable(CartoonSelectActivity.this,R.drawable.cartoon_style_selected_light));
				llyYourNameBg.setBackground(null);
			}
		});
		llyYourName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position = 1;
				llyGongQiJunBg.setBackground(null);
				llyYourNameBg.setBackground(ContextCompat.getDrawable(CartoonSelectActivity.this,R.drawable.cartoon_style_selected_light));
			}
		});
	}

	/**
	 * Unlike the generate screen's next button, this does not finish, so the selection screen
	 * stays on the back stack.
	 */
	private void startCreateActivity(int index){
		EventTracker.getInstance().logEvent("cartoon_try_click",index);
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("keySelectedPhotoMode",3);
		intent.putExtra("position", index);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before initData because it sets listeners on them.
		super.onCreate(savedInstanceState);
		GalleryUtils.setStatusBarColor(this, Color.WHITE);
		setContentView(R.layout.cartoon_activity_select);
		ButterKnife.bind(this);
		initData();
	}
}
