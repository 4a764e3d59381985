package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import androidx.viewpager.widget.ViewPager;

/**
 * Restyles the category tabs whenever another page is selected, so the highlight follows swipes as
 * well as tab taps.
 */
class StickerPageChangeListener implements ViewPager.OnPageChangeListener {
    final StickerApplyRunnable applyRunnable;
    StickerPageChangeListener(StickerApplyRunnable runnable) {
        applyRunnable = runnable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ChartletFragment.updateTabs(applyRunnable.loadCallback.fragment.getContext(), applyRunnable.list, applyRunnable.loadCallback.tabLayout, position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
