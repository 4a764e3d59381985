/*
 * Camera bottom panel whose list items are either colour filters or sticker directories, applied
 * to the host's CameraRecorder. onFilterChanged switches between the two kinds, using
 * filterApplied to know which kind is current so it clears the old kind before applying the new
 * one, and reports switches, clears and intensity changes to a FilterListener. Intensity reaches
 * the recorder only while a filter, not a sticker, is active. selectFilterByUuid remembers the
 * selection it replaced and applyPendingSelection restores it. Recorder calls take effect only
 * after setSceneHost supplies the host.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.utils.StickerFileUtils;
import com.ralrilor.app.common.video.CameraRecorder;
import com.ralrilor.app.common.av.base.EffectType;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomCtrlPanel extends BaseFilterPanel {
	private CaptureView sceneHost;
	private FilterListener listener;
	/**
	 * Last intensity sent to the recorder, as 0.0–1.0.
	 */
	public float recorderIntensity = 0F;
	/**
	 * True while the current item is a filter, false while it is a sticker; left unchanged when
	 * the selection is cleared.
	 */
	public boolean filterApplied = true;

	/**
	 * -2 means nothing saved, -1 means restore to no selection, any other value is the index to
	 * restore.
	 */
	private int pendingIndex = -2;

	public BottomCtrlPanel(@NonNull Context context) {
		super(context);
		ensureVisible();
	}

	public BottomCtrlPanel(@NonNull Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		ensureVisible();
	}

	/**
	 * Forces the inherited filter frame visible whichever constructor ran.
	 */
	private void ensureVisible() {
		if (filterFrame.getVisibility() != VISIBLE) {
			filterFrame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getShowFilterIndex() {
		return 3;
	}

	/**
	 * 外部调用选中内容，并记住之前的选中位置
	 */
	public void selectFilterByUuid(String uuid) {
		// Index of the uuid, or -2 if absent, in which case nothing changes; this local shadows
		// the field.
		int pendingIndex = -2;
		for(int i = 0; i < filterItems.size(); i++) {
			if(TextUtils.equals(filterItems.get(i).getUuid(), uuid)) {
				pendingIndex = i;
				break;
			}
		}
		if(pendingIndex == -2) {
			return;
		}
		// Only the first replaced index is saved, so a chain of calls still restores the original:
		// selected 4, then uuids at 7 and 9, leaves 4 saved.
		if(this.pendingIndex == -2) {
			this.pendingIndex = selectedIndex;
		}
		selectIndex(pendingIndex);
	}

	public void applyPendingSelection() {
		if(pendingIndex == -2) {
			return;
		}
		if(pendingIndex == -1) {
			clearSelection();
		} else {
			selectIndex(pendingIndex);
		}
		// Reset so a repeat call does nothing until selectFilterByUuid saves again.
		pendingIndex = -2;
	}

	public void setSceneHost(CaptureView host, boolean bSaveOriginPos) {
		super.setSaveOriginPos(bSaveOriginPos);
		this.sceneHost = host;
	}

	public void reapplyWithDelay(){
		// The item is captured now, so after the 500 ms delay this same item is reapplied even if
		// the selection changed meanwhile.
		final FilterSceneItem item = getCurFilterItem();
		if (item != null) {
			new SafeHandler().postIfAlive(getContext(), new Runnable() {
				@Override
				public void run() {
					CameraRecorder recorder = sceneHost.getAvHelper();
					if (recorder != null) {
						recorder.setComposerMode(1, 0);
					}

					// Item first, then the slider's current intensity, because setIntensity acts
					// only once filterApplied matches the item.
					onFilterChanged(item, true);
					setIntensity(getCurProgress());
				}
			}, 500);
		}
	}

	@Override
	public void onFilterChanged(FilterSceneItem item, boolean setEffect) {
		if(item != null && sceneHost != null) {
			EventTracker.getInstance().logApplyFilter(item.getUuid(), sceneHost.getCurrentFilterIndex(), true);
		}
		if (sceneHost != null) {
			try {
				CameraRecorder recorder = sceneHost.getAvHelper();
				if (item != null) {
					if (recorder != null) {
						// Sticker to filter clears the sticker path and reports the switch; filter
						// to filter skips both.
						if (item.isFilter()) {
							if (!filterApplied) {
								StickerFileUtils.clearStickerPath(recorder);
								if (listener != null) {
									listener.onFilterSwitched(setEffect);
								}
							}
							filterApplied = true;
							recorder.setFilter(item.getPath());
						} else {
							// The filter is cleared with an empty path only when leaving a filter;
							// a sticker change always reports onFilterSwitched.
							if (filterApplied) {
								recorder.setFilter("");
							}
							filterApplied = false;
							StickerFileUtils.setStickerFromDir(recorder, sceneHost.getCameraFacing(), item.getPath());
							if (listener != null) {
								listener.onFilterSwitched(setEffect);
							}
						}
					}
					// Runs even when the recorder is null, so the clear button and intensity
					// callback follow the selection.
					enableClearButton();
					if (listener != null) {
						listener.onIntensityChanged();
					}
				} else {
					if (recorder != null) {
						// With a filter active, the recorder's filter is cleared here only when no
						// listener is set.
						if (filterApplied) {
							if (listener == null) {
								recorder.setFilter("");
							}
						} else {
							StickerFileUtils.clearStickerPath(recorder);
							if (listener != null) {
								listener.onFilterSwitched(setEffect);
							}
						}
					}

					disableClearButton();
					if (listener != null) {
						listener.onFilterCleared();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCloseClicked() {
		if (listener != null) {
			listener.onFilterApplied();
		}
	}

	@Override
	@IntRange(from = 0, to = 100)
	public int getIntensityForItem(FilterSceneItem item, int lastIndex, int curIndex) {
		if (listener != null) {
			// clockwise is true when moving to a lower index; the item's default intensity is
			// returned every time.
			listener.onItemSelected(item, lastIndex > curIndex);
		}
		return item.getDefaultIntensity();
	}

	@Override
	public void slideIn() {
		super.slideIn();
		if (sceneHost != null && sceneHost.getAvHelper() != null) {
			// The composer mode is re-sent each time the panel slides in, after the base animation
			// starts.
			sceneHost.getAvHelper().setComposerMode(1, 0);
		}
	}

	@Override
	protected int getFilterViewId() {
		return R.layout.bottom_ctrls_panel;
	}

	@Override
	public HashMap<Integer, ArrayList<FilterSceneItem>> getData() {
		return filterAssetData();
	}

	/** Shown (attached): the camera's filter list loads, as the editor's panel loads in its initViews. */
	@Override
	public void setShow(boolean isShow) {
		// Hiding does nothing here; only showing reloads the list.
		if (isShow) {
			reloadFilters(false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setShow(true);
		if (listener != null) {
			listener.onVisibilityChanged(true);

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setShow(false);
		if (listener != null) {
			listener.onVisibilityChanged(false);
		}
	}

	/**
	 * Abstract class rather than interface so onIntensityChanged can stay optional.
	 */
	public abstract static class FilterListener {
		public abstract void onFilterSwitched(boolean setEffect);

		public abstract void onFilterCleared();

		public abstract void onFilterApplied();

		public abstract void onVisibilityChanged(boolean visible);

		public abstract void onItemSelected(FilterSceneItem item, boolean clockwise);

		public void onIntensityChanged() {
		}

	}

	public void setOnFilterListener(FilterListener listener)  {
		this.listener = listener;
	}

	@Override
	public void setIntensity(int data) {
		if (sceneHost != null && filterApplied) {

			// Slider 0–100 becomes 0.0–1.0, so 75 gives 0.75; skipped while a sticker is active or
			// no host is set.
			float newData = data / 100.0F;
			recorderIntensity = newData;
			CameraRecorder recorder = sceneHost.getAvHelper();
			if (recorder != null) {
				try {
					// Recorder failures are ignored, but recorderIntensity already holds the new value.
					recorder.applyFilter(EffectType.Filter, newData);
				} catch (Exception ignored) {
				}
			}

		}
	}

	@Override
	protected boolean isSavedIntensityEnabled() {
		return true;
	}

}
