/*
 * Shows up to three faces from the given list as rounded thumbnails, in reverse order of the first
 * three list entries. getItemCount caps the row count at three, and onBindViewHolder maps each row
 * position back to a list index, then loads that face's outSidePath through Glide with a tinted
 * rounded placeholder while it loads. The adapter keeps the caller's list instance, so changes to
 * it show after a notify.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GifYouIndicateAdapter extends RecyclerView.Adapter<GifIndicateHolder> {
	/**
	 * The caller's list itself; a null list yields zero rows.
	 */
	private List<GifyouFace> faces;
	private RequestOptions requestOptions = new RequestOptions();

	public GifYouIndicateAdapter(List<GifyouFace> faces) {
		// Its 60dp corner radius matches the placeholder's radius set in onBindViewHolder.
		RoundedCorners transformation = new RoundedCorners(SizeUtils.dp2px(60));
		requestOptions = requestOptions.centerCrop().skipMemoryCache(false).error(R.mipmap.package1);
		requestOptions = RequestOptions.bitmapTransform(transformation);
		this.faces = faces;
	}

	@Override
	public int getItemCount() {
		// A non-empty list is needed for binding, which holds here because an empty list gives
		// zero rows, so onBindViewHolder is never called.
		if (faces == null) {
			return 0;
		} else if (faces.size() <= 3) {
			return faces.size();
		} else {
			return 3;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull GifIndicateHolder holder,
			int position) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(holder.itemView.getResources().getColor(R.color.color_ratio_disable_white));
		drawable.setCornerRadius(SizeUtils.dp2px(60));
		drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// 倒序显示最近的几个
		String url;
		// With three or more faces, rows 0, 1 and 2 show list entries 2, 1 and 0; entries past
		// index 2 are never shown.
		if (faces.size() >= 3) {
			switch (position) {
				case 0:
					url = faces.get(2).outSidePath;
					break;
				case 1:
					url = faces.get(1).outSidePath;
					break;
				default:
					url = faces.get(0).outSidePath;
					break;
			}
		} else if (faces.size() == 2) {
			// With two faces, row 0 shows entry 1 and row 1 shows entry 0; the default branch lets
			// the compiler see url as always assigned.
			switch (position) {
				case 1:
					url = faces.get(0).outSidePath;
					break;
				case 0:
					url = faces.get(1).outSidePath;
					break;
				default:
					url = faces.get(0).outSidePath;
					break;
			}
		} else {
			// Only a single face can reach this branch, and its one row shows entry 0.
			url = faces.get(0).outSidePath;
		}
		Glide.with(holder.itemView).asBitmap().load(
				url).apply(requestOptions).placeholder(drawable).into(holder.indicateImage);
	}

	@NonNull
	@Override
	public GifIndicateHolder onCreateViewHolder(@NonNull ViewGroup parent,
			int viewType) {
		return new GifIndicateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_indicate
				, parent,
				false));
	}
}
