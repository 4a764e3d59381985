/*
 * Caches the thumbnail image and pro badge views of one scene item in item_home_hot2, found once
 * by id so HomeItem2Adapter can bind them directly.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

/**
 * des: 首页自定义列表中场景条目
 */
public class HomeItem2Holder extends RecyclerView.ViewHolder {
	public ImageView image;
	public ImageView proIcon;

	public HomeItem2Holder(@NonNull View itemView) {
		super(itemView);

		image = itemView.findViewById(R.id.iv_item_main_hot);
		proIcon = itemView.findViewById(R.id.iv_pro);
	}
}
