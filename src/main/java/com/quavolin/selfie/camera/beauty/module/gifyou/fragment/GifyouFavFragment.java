/*
 * Shows favourite gifs in a two-column staggered grid with an empty-state view, plus a dismissible
 * banner offering a home-screen shortcut. onResume loads data from FavoriteStore, but only on the
 * first resume after the view is made or after the user id changes. The list also reloads when a
 * detail screen returns or a GifyouFavRefresh event arrives. Banner show and hide run as 400 ms
 * slide animations driven by handler messages 111, 112 and 113. EventBus registration spans
 * onAttach to onDetach, and the shortcut callback spans view creation to onDestroyView.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompatV2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouResponse;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifyouFavRefresh;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifyouNorRefresh;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.launcher.support.ShortcutSupport;
import com.quavolin.selfie.camera.beauty.common.utils.shortcut.core.ShortcutHelper;
import com.quavolin.selfie.camera.beauty.common.utils.shortcut.core.ShortcutManager;
import com.quavolin.selfie.camera.beauty.module.gifyou.FavoriteStore;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouActivity;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouDetailActivity;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouDetailCache;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouFileHelper;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouFramgment;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GifyouFavFragment extends BaseGifyouFragment {

	private RecyclerView recyclerView;
	private FrameLayout emptyLayout;
	private LinearLayout contentLayout;
	private TextView createShortcutText;
	private ViewGroup shortcutLayout;
	private ImageView dismissShortcutView;

	private GifyouListAdapter listAdapter;
	private StaggeredGridLayoutManager layoutManager;

	/**
	 * Message 111 slides the banner and content into view, 112 slides both up, and 113 hides the
	 * banner once that slide has finished.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The banner height is the slide distance, so the content moves by exactly the space
			// the banner takes.
			final int shortcutHeight = (int) getContext().getResources()
					.getDimension(R.dimen.create_shortcut_height);

			switch (msg.what) {
				case 111:
					// 动画显示
					shortcutLayout.setVisibility(View.VISIBLE);

					TranslateAnimation shortcutAnim = new TranslateAnimation(0,
							0, -shortcutHeight, 0);
					shortcutAnim.setDuration(400);
					// Fill-after keeps the views at their end position once the animation stops.
					shortcutAnim.setFillAfter(true);
					shortcutLayout.startAnimation(shortcutAnim);

					shortcutAnim = new TranslateAnimation(0, 0,
							-shortcutHeight, 0);
					shortcutAnim.setDuration(400);
					shortcutAnim.setFillAfter(true);
					contentLayout.startAnimation(shortcutAnim);
					break;

				case 112:
					// 动画隐藏
					shortcutAnim = new TranslateAnimation(0, 0, 0,
							-shortcutHeight);
					shortcutAnim.setDuration(400);
					contentLayout.startAnimation(shortcutAnim);
					// Message 113 is delayed by the animation's 400 ms, so the banner turns GONE
					// only after it has slid out; hiding it sooner would cut the slide short.
					handler.sendEmptyMessageDelayed(113, 400);

					shortcutAnim = new TranslateAnimation(0, 0, 0,
							-shortcutHeight);
					shortcutAnim.setDuration(400);
					shortcutLayout.startAnimation(shortcutAnim);
					break;

				case 113:
					// 动画结束
					shortcutLayout.setVisibility(View.GONE);
					break;

				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well, and it is not
			// overridden here.
			return false;
		}
	});

	/**
	 * Called after a shortcut is created; it runs the hide slide at most once per fragment
	 * instance, because shortcutRequested is never reset.
	 */
	private void showShortcutAnimation() {
		if (!shortcutRequested) {
			shortcutRequested = true;
			handler.sendEmptyMessage(112);
		}
	}

	private void updateShortcutVisibility() {
		// The banner shows only when no shortcut with this id exists and the shared dismiss flag
		// is unset; visibility is set directly, without animation.
		if (!ShortcutHelper.exists(activity, "GIFYOU_SHORT_UUID") && !AppConfig.shortcutTipDismissed) {
			shortcutLayout.setVisibility(View.VISIBLE);
		} else {
			shortcutLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public @Nullable
	View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gifyou_fav, container, false);
	}

	/**
	 * Cleared in onDestroyView so a recreated view reloads on its next resume.
	 */
	private boolean dataLoaded = false;

	@Override
	public void onViewCreated(@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = view.findViewById(R.id.rv_gifyou_page);
		emptyLayout = view.findViewById(R.id.fl_gifyou_item_nodata);

		contentLayout = view.findViewById(R.id.ll_gifyou_content);
		createShortcutText = view.findViewById(R.id.tv_create);
		shortcutLayout = view.findViewById(R.id.fl_create_shortcut);
		dismissShortcutView = view.findViewById(R.id.iv_dimiss_create_shortcut);

		// Each of these calls reads the view fields found just above, so they must come after the
		// lookups.
		setupViews();
		updateEmptyView();
		updateShortcutVisibility(); // 创建时初始化快捷方式的显示状态
	}

	boolean shortcutRequested = false;

	@Override
	public void onDestroyView() {
		// All pending banner messages are dropped so none runs against the destroyed views.
		if (handler != null) {
			handler.removeMessages(111);
			handler.removeMessages(112);
			handler.removeMessages(113);
			handler.removeCallbacksAndMessages(null);
		}
		// Pairs with the addCallback in setupViews, which runs once per created view.
		ShortcutManager.getInstance().removeCallback(shortcutCallback);
		super.onDestroyView();
		dataLoaded = false;
	}

	private void setupViews() {
		layoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);

		// With no gap handling the manager does not shift items by itself; gaps are cleared
		// instead by invalidating span assignments when scrolling stops.
		layoutManager.setGapStrategy(
				StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter gets the same gifs instance, so clearing and refilling that list and then
		// notifying updates the grid.
		listAdapter = new GifyouListAdapter(activity, this, gifs, recyclerView);

		listAdapter.setOnItemClickListener((position) -> {
			Fragment parentFragment = getParentFragment();
			GifyouFace face = null;
			if (parentFragment instanceof GifyouFramgment) {
				face = ((GifyouFramgment) parentFragment).getCurrentGifyouFace();
			}

			// Without a current face from a GifyouFramgment parent, the tap is ignored.
			if (face == null) return;

			Intent intent = new Intent(activity, GifyouDetailActivity.class);
			// List, position and face go through GifyouDetailCache rather than the intent; request
			// code 255 routes the result to onActivityResult.
			GifyouDetailCache.put(gifs, position, face);
			startActivityForResult(intent, 255);
			getActivity().overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
		});

		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					layoutManager.invalidateSpanAssignments();
				}
			}
		});

		ShortcutManager.getInstance().addCallback(shortcutCallback);

		createShortcutText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.getInstance().logEvent("click_gif_create_shortcut");

				// States 0 and 2 allow creating the shortcut directly; any other state shows the
				// dialog that leads to permission settings.
				int state = ShortcutSupport.getShortcutState(activity);
				if (state == 0 || state == 2) {

					// 快捷方式可用，主动创建快捷方式
					Intent launchIntent = new Intent(activity,
							GifyouActivity.class);
					// Marks launches that come from the shortcut.
					launchIntent.putExtra("isShortcut", true);

					// The id GIFYOU_SHORT_UUID must match the one checked in
					// updateShortcutVisibility, and updateIfExist replaces an existing shortcut
					// instead of adding a second.
					ShortcutInfoCompatV2 shortcut =
							new ShortcutInfoCompatV2.Builder(activity,
									"GIFYOU_SHORT_UUID")
									.setShortLabel("gif")
									.iconShapeWithLauncher(true)
									.updateIfExist(true)
									.setIcon(BitmapFactory.decodeResource(
											activity.getResources(),
											R.mipmap.gifyou_shortcut))
									.setIntent(launchIntent).build();

					ShortcutManager.getInstance().createShortcut(activity, shortcut, state);
				} else {
					showShortcutDialog();
				}
			}
		});

		dismissShortcutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismissal goes into the shared AppConfig flag, so updateShortcutVisibility
				// keeps the banner hidden on later views.
				AppConfig.shortcutTipDismissed = true;
				handler.sendEmptyMessage(112);
			}
		});
	}

	/**
	 * Reports the result of the asynchronous creation; a failure offers the settings dialog, and a
	 * success hides the banner.
	 */
	private ShortcutManager.ShortcutCallback shortcutCallback =
			new ShortcutManager.ShortcutCallback() {
		@Override
		public void onCreateFailed() {
			EventTracker.getInstance().logEvent("gif_create_shortcut_failure");
			showShortcutDialog();
		}

		@Override
		public void onCreateSuccess(String action, String name, String extra) {
			EventTracker.getInstance().logEvent("gif_create_shortcut_success");
			LogUtils.log("onAsyncCreate, id = " + action
					+ ", label = " + name + ", clone = " + extra);

			showShortcutAnimation();
		}
	};

	private void refreshData() {
		// Reloads on the first call after the view is made or when the user id changed, for
		// example stored 5 against current 7; otherwise it returns early.
		if (!dataLoaded || userId != GifyouFileHelper.getInstance().getUserId()) {
			dataLoaded = true;
		} else return;

		setUserId(GifyouFileHelper.getInstance().getUserId());
		GifyouResponse.GifyouTitleResponse newResponse =
				FavoriteStore.getInstance().getFavorites();
		// A null response or null list leaves the current gifs and empty view as they are.
		if (newResponse != null && newResponse.list != null) {
			gifs.clear();
			gifs.addAll(newResponse.list);
			listAdapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	private void showShortcutDialog() {

		ConfirmDialog dialog = new ConfirmDialog(activity, getResources().getString(R.string.create_shortcut_dialog_title), getResources().getString(R.string.create_shortcut_dialog_desc),
				getResources().getString(R.string.create_shortcut_dialog_positive), getResources().getString(R.string.create_shortcut_dialog_negative)
				, new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				ThemeUtils.createAdsProcessFlag(activity.getApplicationContext());
				// Confirming sends the user to the permission settings; cancelling does nothing.
				ShortcutManager.getInstance().openPermissionSettings(activity);
			}

			@Override
			public void onCancel() {

			}
		});
		DialogUtils.show(dialog);
	}

	private void updateEmptyView() {
		// Shows the empty-state layout only when the list has no items.
		if (gifs.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void refresh() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	public void scrollToTop() {
		if (layoutManager != null) {
			layoutManager.scrollToPosition(0);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The check avoids a second registration if attach runs while already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			@Nullable Intent data) {
		// Runs both for the detail screen's result and, with result code -9999, for
		// GifyouFavRefresh events.
		if (requestCode == 255) {
			// listAdapter is null before the view exists, and then the reload is skipped.
			if (listAdapter != null) {
				GifyouResponse.GifyouTitleResponse newResponse =
						FavoriteStore.getInstance().getFavorites();
				if (newResponse != null && newResponse.list != null) {
					gifs.clear();
					gifs.addAll(newResponse.list);
					listAdapter.notifyDataSetChanged();
					updateEmptyView();
				}
			}

			// -9999 表示由刷新事件触发，不再通知其他页面
			if (resultCode != -9999) {
				// Posts GifyouNorRefresh so the other pages refresh after the detail screen
				// returns.
				GifyouNorRefresh norRefresh = new GifyouNorRefresh();
				EventBus.getDefault().post(norRefresh);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(GifyouFavRefresh favRefresh) {
		// Reuses the result path, so the list reloads without posting GifyouNorRefresh back, which
		// would otherwise bounce refresh events between pages.
		GifyouFavFragment.this.onActivityResult(255, -9999, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onAttach so a detached fragment stops receiving events.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
