/*
 * Caches the title and the inner horizontal RecyclerView of one home list row; HomeListAdapter
 * sets a fresh layout manager, decoration and adapter on that RecyclerView in every bind.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

/**
 * des: 首页自定义列表ViewHolder
 */
public class HomeListHolder extends RecyclerView.ViewHolder {
	public TextView title;
	public RecyclerView recyclerView;

	public HomeListHolder(@NonNull View itemView) {
		super(itemView);

		title = itemView.findViewById(R.id.tv_home_list_title);
		recyclerView = itemView.findViewById(R.id.rv_home_list);
	}
}
