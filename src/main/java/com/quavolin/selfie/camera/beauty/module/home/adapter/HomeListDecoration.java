/*
 * Sets the horizontal gaps for items in a home row. The first item gets edgeSpacing on its left,
 * and every item gets half of itemSpacing on each inner side, so two neighbours sit about one
 * itemSpacing apart.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * des: 首页横向列表间距
 */
public class HomeListDecoration extends RecyclerView.ItemDecoration {
	private int edgeSpacing;
	private int itemSpacing;

	public HomeListDecoration(int edgeSpacing, int itemSpacing) {
		this.edgeSpacing = edgeSpacing;
		this.itemSpacing = itemSpacing;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect,
	                           @NonNull View view,
	                           @NonNull RecyclerView parent,
	                           @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		int position = parent.getChildAdapterPosition(view);
		if (position == 0) {
			outRect.left = edgeSpacing;
			// Example: an itemSpacing of 14 gives 7 on each side, a gap of 14 between neighbours;
			// an odd 15 also gives 7 each because of integer division.
			outRect.right = itemSpacing / 2;
		} else {
			outRect.left = itemSpacing / 2;
			outRect.right = itemSpacing / 2;
		}
	}
}
