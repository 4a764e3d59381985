/*
 * Feeds a horizontal row of banner cards. Each HomeCardItem shows the image from its
 * bannerImageUrl and, when it is non-empty, its bannerTitle. HomeListAdapter creates one of these
 * per banner row and forwards taps with the item index and the HomeCardItem.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.HomeCardItem;
import com.bumptech.glide.c_2;
import com.bumptech.glide.p.f_2;

import java.util.List;

/**
 * 首页自定义列表中banner条目适配器
 */
public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemHolder> {

	private f_2 requestOptions = new f_2();

	/**
	 * Held by reference from the caller; a null list counts as zero items.
	 */
	private List<HomeCardItem> items;

	private OnItemClickListener listener;

	public HomeItemAdapter(Context context, List<HomeCardItem> items) {
		this.items = items;
		// One drawable with corner radius 5 is given to both i() and a0(), and the field keeps the
		// chain's returned options.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(context.getResources().getColor(R.color.color_ratio_disable_black));
		drawable.setCornerRadius(5);
		drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		requestOptions = requestOptions.i0(false)
		                               .i(drawable)
		                               .a0(drawable)
		                               .c();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@NonNull
	@Override
	public HomeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new HomeItemHolder(LayoutInflater.from(parent.getContext())
		                                        .inflate(R.layout.item_home_hot, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull HomeItemHolder holder, final int position) {
		final HomeCardItem item = items.get(position);
		c_2.v(holder.itemView)
		   .u(item.bannerImageUrl).a(requestOptions).A0(holder.image);
		// When the title is empty, the TextView keeps whatever text it had before.
		if (item != null && !TextUtils.isEmpty(item.bannerTitle)) {
			holder.title.setText(item.bannerTitle);
		}
		// Taps report the index at bind time, and the listener is looked up at tap time.
		holder.image.setOnClickListener(new DebounceClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				if (listener != null) {
					listener.onItemClick(position, item);
				}
			}
		});
	}


	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}


	public interface OnItemClickListener {
		/**
		 * 自定义样式-->item点击事件
		 */
		void onItemClick(int position, HomeCardItem item);
	}

}
