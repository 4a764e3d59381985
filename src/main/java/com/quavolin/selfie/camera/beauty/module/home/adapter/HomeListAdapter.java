/*
 * Builds the home screen's vertical list from HomeItemBean rows. Position 0 is the header with
 * three entries, the last row is a footer, and every row between is a titled horizontal list. For
 * a middle row, the first child's list is turned into HomeCardItem or SceneDetail objects,
 * depending on the row's position field, and handed to a fresh inner adapter with its own layout
 * manager and spacing. Taps on the header, banner cards and scene cards all reach the one
 * OnHomeClickListener, tagged with the outer row position and, for cards, the inner index.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.i_2;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.HomeCardItem;
import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeItemBean;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.google.gson.f_2;
import com.google.gson.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 首页-->底下自定义列表的适配器
 */
public class HomeListAdapter extends RecyclerView.Adapter {

	/**
	 * Turns each raw element of a child list into the row's item type through g.
	 */
	private f_2 gson = new f_2();

	private List<HomeItemBean> items;

	private OnHomeClickListener listener;

	/**
	 * Distinct ids for the three row layouts: getItemViewType picks one, and onCreateViewHolder
	 * maps it back to a holder class.
	 */
	private static final int VIEW_TYPE_BANNER = 111;
	private static final int VIEW_TYPE_SCENE = 112;
	private static final int VIEW_TYPE_FOOTER = 113;

	public void setOnHomeClickListener(OnHomeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Example with 5 items: row 0 is the header, rows 1 to 3 are scene rows, and row 4 is the
		// footer. With 2 items, the check on position 1 keeps row 1 a scene row, so no footer
		// appears. With 1 item, only the header exists.
		int viewType;
		if (position == 0) {
			//第一个布局位置0
			viewType = VIEW_TYPE_BANNER;
		} else if (position != 1 && items != null && position == items.size() - 1) {
			//最后一个保留的布局
			viewType = VIEW_TYPE_FOOTER;
		} else {
			//自定义布局
			viewType = VIEW_TYPE_SCENE;
		}
		return viewType;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent,
			int viewType) {
		// Any id other than banner or scene, in practice the footer id, falls through to
		// HomeFootHolder.
		if (viewType == VIEW_TYPE_BANNER) {
			return new HomeHeaderHolder(LayoutInflater.from(parent.getContext())
			                                          .inflate(R.layout.item_home_header, parent,
					                                          false));
		} else if (viewType == VIEW_TYPE_SCENE) {
			return new HomeListHolder(LayoutInflater.from(parent.getContext())
			                                        .inflate(R.layout.item_home_list, parent,
					                                        false));
		} else {
			return new HomeFootHolder(LayoutInflater.from(parent.getContext())
			                                        .inflate(R.layout.item_home_foot, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		HomeItemBean item = items.get(position);
		// Footer holders match no branch below and receive no data.
		if (holder instanceof HomeHeaderHolder) {
			bindHeader(item, (HomeHeaderHolder) holder);
		} else {
			if (holder instanceof HomeListHolder && item != null) {
				List<HomeItemBean.HomeItemChildBean> itemChildBeans = item.items;
				if (itemChildBeans != null && itemChildBeans.size() != 0) {
					// A null first child leaves the row unbound.
					HomeItemBean.HomeItemChildBean child = itemChildBeans.get(0); //内部再套的列表只要第一个
					if (child == null) {
						return;
					}
					String childTitle = child.title;
					// item.position chooses the element type. "banner" gives HomeCardItem rows,
					// and "scene" gives SceneDetail rows plus item.code; any other value binds
					// nothing.
					if (TextUtils.equals(item.position, "banner")) {
						//banner列表
						List lList = child.list;
						List<HomeCardItem> homeCardItems = new ArrayList<>();
						// Each element is cast to l before conversion, so child.list must hold
						// only l instances.
						for (int i = 0; i < lList.size(); i++) {
							homeCardItems.add(gson.g((l) lList.get(i), HomeCardItem.class));
						}
						bindBannerRow(childTitle, homeCardItems, (HomeListHolder) holder, position);
					} else if (TextUtils.equals(item.position, "scene")) {
						//scene 列表
						List lList = child.list;
						List<SceneDetail> sceneDetails = new ArrayList<>();
						for (int i = 0; i < lList.size(); i++) {
							sceneDetails.add(gson.g((l) lList.get(i), SceneDetail.class));
						}
						bindSceneRow(childTitle, sceneDetails, (HomeListHolder) holder, position, item.code);
					}
				}
			}
		}
	}

	/**
	 * for 首页顶部三个固定入口点击事件
	 */
	private void bindHeader(HomeItemBean item, HomeHeaderHolder holder) {
		// The images are rebound on every bind. Taps send a fixed index: 0 for headerOne, 1 for
		// headerTwo and 2 for headerThree. The listener is read at tap time.
		holder.bindImages(holder.itemView);
		holder.headerOne.setOnClickListener(view -> {
			if (listener != null) {
				listener.onHeaderClick(0);
			}
		});
		holder.headerTwo.setOnClickListener(view -> {
			if (listener != null) {
				listener.onHeaderClick(1);
			}
		});
		holder.headerThree.setOnClickListener(view -> {
			if (listener != null) {
				listener.onHeaderClick(2);
			}
		});
	}

	/**
	 * 绑定items数据到列表
	 */
	private void bindSceneRow(
			String childTitle,
			List<SceneDetail> list,
			HomeListHolder holder,
			int position,
			String sceneCode) {
		//标题
		if (!TextUtils.isEmpty(childTitle)) {
			// An empty title keeps the holder's previous text.
			holder.title.setText(childTitle);
		}

		//非 camera_scenes_pro_bytedance 开头的场景列表不展示付费条目
		String key = TextUtils.isEmpty(sceneCode) ? "" : sceneCode;
		// Only codes with this prefix keep paid items; a null or empty code becomes "" and so
		// loses them too. Removal goes through the iterator so entries can be dropped while
		// walking the list.
		if (!key.startsWith("camera_scenes_pro_bytedance")) {
			if (list != null && !list.isEmpty()) {
				Iterator<SceneDetail> it = list.iterator();
				while (it.hasNext()) {
					SceneDetail detail = it.next();
					if (detail.isPaid) {//去掉所有带pro标识的item
						it.remove();
					}
				}
			}
		}

		//列表布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(),
				RecyclerView.HORIZONTAL, false);
		// Each bind attaches a new horizontal layout manager and, below, a new inner adapter to
		// the holder's RecyclerView.
		holder.recyclerView.setLayoutManager(layoutManager);
		// Decorations are cleared before one is added, so rebinding a recycled holder does not
		// stack spacing from its last bind on top of the new spacing.
		clearItemDecorations(holder.recyclerView);
		HomeListDecoration decoration = new HomeListDecoration(i_2.c(20f), i_2.c(14f));
		holder.recyclerView.addItemDecoration(decoration);

		HomeItem2Adapter adapter2 = new HomeItem2Adapter(holder.itemView.getContext(), list);
		adapter2.setOnItemClickListener(new HomeItem2Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(int index, SceneDetail detail) {
				//按照位置布局去回调点击事件
				if (listener != null) {
					// rowPosition is the outer row's position at bind time, and index is the
					// card's place in the filtered list. With paid items removed, that index can
					// differ from the card's place in child.list.
					listener.onSceneClick(position, index, detail);
				}
			}
		});
		holder.recyclerView.setAdapter(adapter2);
	}

	/**
	 * 绑定items数据到列表
	 */
	private void bindBannerRow(String itemTitle, List<HomeCardItem> list, HomeListHolder holder,
	                           int position) {
		//标题
		holder.title.setText(itemTitle);

		//列表布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(),
				RecyclerView.HORIZONTAL, false);
		holder.recyclerView.setLayoutManager(layoutManager);
		clearItemDecorations(holder.recyclerView);
		HomeListDecoration decoration = new HomeListDecoration(i_2.c(20f), i_2.c(14f));
		holder.recyclerView.addItemDecoration(decoration);

		HomeItemAdapter adapter1 = new HomeItemAdapter(holder.itemView.getContext(), list);
		adapter1.setOnItemClickListener(new HomeItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int index, HomeCardItem item) {
				//按照位置布局去回调点击事件
				if (listener != null) {
					// Banner taps report the outer row position and the card's index in list,
					// which is not filtered.
					listener.onBannerClick(position, index, item);
				}
			}
		});
		holder.recyclerView.setAdapter(adapter1);
	}

	/**
	 * 清理一下列表里多余的分割线
	 */
	private void clearItemDecorations(RecyclerView recyclerView) {
		// A null RecyclerView is ignored. This is called just before a single decoration is added
		// in each row bind.
		if (recyclerView == null) {
			return;
		}
		for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
			recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(i));
		}
	}


	/**
	 * Receives every tap in the home list. Row positions are the outer adapter positions at bind
	 * time, and onHeaderClick gets 0, 1 or 2 for the three header images.
	 */
	public interface OnHomeClickListener {
		/**
		 * 首页自定义列表-->场景item点击事件
		 */
		void onSceneClick(int rowPosition, int itemPosition, SceneDetail detail);

		/**
		 * 首页自定义列表-->banner item点击事件
		 */
		void onBannerClick(int rowPosition, int itemPosition, HomeCardItem item);

		/**
		 * 首页顶部入口点击事件，根据index进行不同的跳转
		 */
		void onHeaderClick(int index);
	}
}
