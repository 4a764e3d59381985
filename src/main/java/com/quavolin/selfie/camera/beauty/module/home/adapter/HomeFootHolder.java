/*
 * Holds the view for the home list's closing row; it keeps only the item view and binds no data.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * des: 首页最后一条
 */
public class HomeFootHolder extends RecyclerView.ViewHolder {
	public HomeFootHolder(@NonNull View itemView) {
		super(itemView);
	}
}
