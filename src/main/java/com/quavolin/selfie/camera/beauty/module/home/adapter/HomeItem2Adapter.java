/*
 * Feeds a horizontal row of scene thumbnails. Each SceneDetail becomes an image loaded from its
 * imageUrl, plus a pro badge shown only when isPaid is set. HomeListAdapter builds one of these
 * per scene row and forwards its tap callback, which carries the item index and the SceneDetail.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.bumptech.glide.c_2;
import com.bumptech.glide.p.f_2;

import java.util.List;

/**
 * 首页自定义列表中场景条目适配器
 */
public class HomeItem2Adapter extends RecyclerView.Adapter<HomeItem2Holder> {

	private f_2 requestOptions = new f_2();
	/**
	 * Holds the caller's list by reference. HomeListAdapter may already have removed paid scenes
	 * from it before passing it in.
	 */
	private List<SceneDetail> scenes;

	private OnItemClickListener listener;

	public HomeItem2Adapter(Context context, List<SceneDetail> scenes) {
		this.scenes = scenes;
		// The same drawable, with corner radius 5, is passed to both i() and a0() on the request
		// options.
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
		// A null list counts as zero items.
		return scenes == null ? 0 : scenes.size();
	}

	@NonNull
	@Override
	public HomeItem2Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new HomeItem2Holder(LayoutInflater.from(parent.getContext())
		                                         .inflate(R.layout.item_home_hot2, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull HomeItem2Holder holder, final int position) {
		final SceneDetail scene = scenes.get(position);
		// A null entry skips the image and the badge but still gets a click listener, so the
		// callback can receive a null detail.
		if (scene != null) {
			c_2.v(holder.itemView)
			   .u(scene.imageUrl).a(requestOptions).A0(holder.image);
			holder.proIcon.setVisibility(scene.isPaid ? View.VISIBLE : View.GONE);
		}
		// position is the index at bind time. listener is read when the tap happens, so a listener
		// set after binding still gets the event.
		holder.image.setOnClickListener(new DebounceClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				if (listener != null) {
					listener.onItemClick(position, scene);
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
		void onItemClick(int position, SceneDetail detail);
	}

}
