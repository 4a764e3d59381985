/*
 * Restyles the tabs when a new page of the tag pager becomes selected, so that tab is shown as
 * selected. It reads the tag list and tab layout through the ShowTagsRunnable that created it; the
 * scroll callbacks do nothing.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import androidx.viewpager.widget.ViewPager;

class TagPageChangeListener implements ViewPager.OnPageChangeListener {
    final ShowTagsRunnable showTags;

    TagPageChangeListener(ShowTagsRunnable showTags) {
        this.showTags = showTags;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        EmojiEditFragment.updateTabStyles(showTags.callback.fragment.getContext(), showTags.tags, showTags.callback.tabLayout, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
