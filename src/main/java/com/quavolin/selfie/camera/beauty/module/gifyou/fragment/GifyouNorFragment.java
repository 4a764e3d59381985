/*
 * The GIFs come from the inherited gifs list and are bound by GifyouListAdapter. A tap needs a
 * current face from the parent GifyouFramgment, and the list, position and face are handed over
 * through GifyouDetailCache. The fragment listens on the event bus from attach to detach. Every
 * refresh rebinds the rows with notifyDataSetChanged.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifyouFavRefresh;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifyouNorRefresh;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouDetailActivity;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouDetailCache;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouFramgment;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One tab of GIFs of the library, shown with the current face in two staggered columns. A tap
 * opens GifyouDetailActivity (request 255) like the favourites page; coming back tells the
 * favourites page to reload, and a GifyouNorRefresh from it rebinds these rows.
 */
public class GifyouNorFragment extends BaseGifyouFragment {

	private RecyclerView recyclerView;
	private GifyouListAdapter listAdapter;
	private StaggeredGridLayoutManager layoutManager;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gifyou_nor, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.rv_gifyou_page);
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// GAP_HANDLING_NONE stops the manager from moving items between columns on its own; gaps
		// are instead handled by the idle-scroll call below.
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);
		listAdapter = new GifyouListAdapter(activity, this, gifs, recyclerView);
		listAdapter.setOnItemClickListener((position) -> {
			Fragment parentFragment = getParentFragment();
			GifyouFace face = null;
			if (parentFragment instanceof GifyouFramgment) {
				face = ((GifyouFramgment) parentFragment).getCurrentGifyouFace();
			}
			// Without a parent GifyouFramgment or a current face, the tap opens nothing.
			if (face == null) return;
			Intent intent = new Intent(activity, GifyouDetailActivity.class);
			// The cache is filled before the activity starts, because the list, position and face
			// reach the detail page only through it; the intent carries no extras.
			GifyouDetailCache.put(gifs, position, face);
			startActivityForResult(intent, 255);
			activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
		});
		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Once scrolling stops, column assignments are worked out again, so rows of
					// differing heights that left a gap are laid out anew.
					layoutManager.invalidateSpanAssignments();
				}
			}
		});
	}

	@Override
	public void refresh() {
		// Before onViewCreated the adapter is still null, and a refresh then does nothing.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	public void scrollToTop() {
		if (layoutManager != null) {
			// Jumps without animation to the first row, and does nothing before the view exists.
			layoutManager.scrollToPosition(0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so backing out of the detail page also triggers both
		// refreshes.
		if (requestCode == 255) {
			refresh();
			EventBus.getDefault().post(new GifyouFavRefresh());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(GifyouNorRefresh norRefresh) {
		refresh();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The check keeps the fragment from being registered twice, which the event bus would
		// reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
