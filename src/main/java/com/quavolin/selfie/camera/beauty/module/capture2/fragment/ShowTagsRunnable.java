/*
 * Runs on the UI thread with the list from TagListCallback. It shows the error view for a null
 * list, the no-data view for an empty list, or a filled pager. In the filled case the pager
 * adapter sends item clicks to TagItemClickListener and page changes to TagPageChangeListener, and
 * tab 0 is styled as selected. The loading view is hidden in every case.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.view.View;

import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;

import java.util.List;

class ShowTagsRunnable implements Runnable {
    final TagListCallback callback;
    final List tags;

    ShowTagsRunnable(TagListCallback callback, List tags) {
        this.callback = callback;
        this.tags = tags;
    }

    @Override
    public void run() {
        if (tags == null) {
            callback.errorView.setVisibility(View.VISIBLE);
        } else if (tags.size() == 0) {
            callback.noDataView.setVisibility(View.VISIBLE);
        } else {
            callback.noDataView.setVisibility(View.GONE);
            GifStaticPagerAdapter gifStaticPagerAdapter = new GifStaticPagerAdapter(callback.fragment.getContext(), tags, new TagItemClickListener(this));
            callback.tagPager.setAdapter(gifStaticPagerAdapter);
            callback.tagPager.addOnPageChangeListener(new TagPageChangeListener(this));
            callback.tabLayout.setVisibility(View.VISIBLE);
            callback.tagPager.setVisibility(View.VISIBLE);
            callback.tagPager.setOffscreenPageLimit(1);
            // Linking creates the tabs, so the styling that follows has tabs to work on.
            callback.tabLayout.setupWithViewPager(callback.tagPager);
            EmojiEditFragment.updateTabStyles(callback.fragment.getContext(), tags, callback.tabLayout, 0);
        }
        callback.loadingView.setVisibility(View.GONE);
    }
}
