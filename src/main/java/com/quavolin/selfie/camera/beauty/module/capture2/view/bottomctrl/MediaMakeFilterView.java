/*
 * Adapts the shared filter panel for the media-making screen: the filter frame and top container
 * are hidden after construction, and the panel shows itself on attach. Filter picks, intensity
 * changes, per-item intensity and the first layout are all passed to a FilterListener. Without a
 * listener, picks and intensity changes are ignored and every item's intensity is 0.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaMakeFilterView extends BaseFilterPanel {
    private FilterListener filterListener;

    public MediaMakeFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Hides filterFrame and topContainer from the base panel right after construction.
        hideViews();
    }

    @Override
    protected int getFilterViewId() {
        return R.layout.beauty_media_make_filter_layout;
    }

    @Override
    protected boolean isSavedIntensityEnabled() {
        return false;
    }

    @Override
    public int getShowFilterIndex() {
        return 0;
    }

    private void hideViews() {
        if (filterFrame.getVisibility() != GONE) {
            filterFrame.setVisibility(GONE);
        }
        if (topContainer.getVisibility() != GONE) {
            topContainer.setVisibility(GONE);
        }
    }

    public void resetFilterSelection() {
        if (filterAdapter != null) {
            // -1 in both the adapter and selectedIndex means no filter is selected; the list then
            // scrolls back to its start.
            filterAdapter.setSelectedPosition(-1);
            selectedIndex = -1;
            filterAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void showFilter(){
        setShow(true);
    }

    @Override
    public void onFilterChanged(FilterSceneItem item,boolean change) {
        if (filterListener != null) {
            // The second argument is the selected index, not an intensity.
            filterListener.onFilterPicked(item, selectedIndex);
        }
    }

    @Override
    public void onCloseClicked() {

    }

    @Override
    protected void onFirstLayout() {
        if (filterListener != null) {
            filterListener.onCancel();
        }
    }

    @Override
    @IntRange(from = 0, to = 100)
    public int getIntensityForItem(FilterSceneItem item,int index, int defProgress) {
        if (filterListener != null) {
            return filterListener.getProgress(item,index);
        }
        return 0;
    }

    @Override
    public void applyTheme(int theme, int screen) {
        super.applyTheme(theme, screen);
        // Seek bar reset, press icon and transparent top background apply only when a top
        // container exists; the bottom background is set in every case.
        if (getTopContainer() != null) {
            super.resetSeekBar();
            pressButton.setImageResource(R.drawable.beauty_camera_filter_edit_press);
            getTopContainer().setBackgroundColor(ContextCompat.getColor(getContext(),android.R.color.transparent));
        }
        bottomContainer.setBackground(getResources().getDrawable(R.drawable.capture_effect_bottom_bg));
    }

    public int getCurIndex() {
        return selectedIndex;
    }

    @Override
    public HashMap<Integer, ArrayList<FilterSceneItem>> getData() {
        return filterAssetData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showFilter();
    }

    public void setOnFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    @Override
    public void setIntensity(int progress) {
        if (filterListener != null) {
            // Progress on a 0–100 scale becomes a fraction, e.g. 75 is passed as 0.75f.
            filterListener.onIntensityChanged(progress / 100.0f);
        }
    }

    public void hideFilter() {
        super.reloadFilters(false);
    }

    /**
     * Callers subclass this to supply initial intensities and receive picks, intensity fractions
     * and the first-layout cancel.
     */
    public abstract static class FilterListener {

        public abstract int getProgress(FilterSceneItem filterSceneItem, int curIndex);

        public abstract void onFilterPicked(FilterSceneItem filterSceneItem, int curIntntity);

        public abstract void onIntensityChanged(float percent);

        public abstract void onCancel();
    }
}
