/*
 * Runs on the UI thread once sticker categories have loaded, as posted by StickerLoadCallback.
 * With a non-empty list it sets up the pager and tabs and opens the tab that matches the
 * fragment's selectedCode. It also links the click, page-change and scroll-guard helpers, which
 * all reach shared state through this object. An empty or null list shows the retry view instead,
 * and the loading view is hidden either way.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.List;

class StickerApplyRunnable implements Runnable {
    final StickerLoadCallback loadCallback;
    final List list;
    final FragmentActivity activity;
    StickerApplyRunnable(StickerLoadCallback callback, FragmentActivity act, List list) {
        this.loadCallback = callback;
        this.activity = act;
        this.list = list;
    }

    @Override
    public void run() {
        // Nothing is touched once the activity has been destroyed, so the loading view then stays
        // as it was.
        if (MiscUtils.isActivityDestroyed(this.activity)) return;
        if (null != this.list && this.list.size() > 0) {
            this.loadCallback.moreView.setVisibility(View.GONE);
            // Falls back to the first tab when selectedCode is null or no category code matches.
            int gifTabIndex = 0;
            if (null != this.loadCallback.fragment.selectedCode) {
                for (int i = 0; i < this.list.size(); i++) {
                    if (TextUtils.equals(((GifStaticData.GifStaticItemBean) this.list.get(i)).code, this.loadCallback.fragment.selectedCode)) {
                        gifTabIndex = i;
                        break;
                    }
                }
            }
            this.loadCallback.viewPager.setAdapter(new GifStaticPagerAdapter(this.loadCallback.fragment.getContext(), this.list, new StickerItemClickListener(this)));
            this.loadCallback.viewPager.addOnPageChangeListener(new StickerPageChangeListener(this));
            this.loadCallback.tabLayout.setVisibility(View.VISIBLE);
            this.loadCallback.viewPager.setVisibility(View.VISIBLE);
            this.loadCallback.viewPager.setOffscreenPageLimit(1);
            // Tabs are created from the adapter here, so updateTabs must come after this call to
            // find and style them.
            this.loadCallback.tabLayout.setupWithViewPager(this.loadCallback.viewPager);
            ChartletFragment.updateTabs(this.loadCallback.fragment.getContext(), this.list, this.loadCallback.tabLayout, gifTabIndex, true);
            // The tab and page start on the same index; StickerPageChangeListener keeps the
            // styling in step afterwards.
            this.loadCallback.viewPager.setCurrentItem(gifTabIndex);
            this.loadCallback.sheetBehavior.setScrollChecker(new StickerScrollGuard(this));
        } else {
            this.loadCallback.retryView.setVisibility(View.VISIBLE);
        }
        this.loadCallback.contentView.setVisibility(View.GONE);
    }
}
