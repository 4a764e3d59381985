/*
 * Caches the image and title views of one banner card in item_home_hot, looked up once by id so
 * HomeItemAdapter binds them without further searches.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

/**
 * des: 首页自定义列表中banner条目
 */
public class HomeItemHolder extends RecyclerView.ViewHolder {
	public ImageView image;
	public TextView title;

	public HomeItemHolder(@NonNull View itemView) {
		super(itemView);

		image = itemView.findViewById(R.id.iv_item_main_hot);
		title = itemView.findViewById(R.id.tv_item_main_hot);
	}
}
