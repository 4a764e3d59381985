/*
 * Receives the sticker list that StickerCache loads and forwards it to ShowTagsRunnable on the UI
 * thread; the list is dropped once the activity is destroyed. It holds the panel views that
 * showTagPanel passed in. ShowTagsRunnable, TagItemClickListener and TagOperatorListener reach
 * those views and the fragment through this object.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

class TagListCallback implements StickerCache.StickerCallback {
    final View noDataView;
    final ViewPager tagPager;
    final View deleteView;
    final ImageView deleteIcon;
    final View animBackground;
    final View tagParent;
    final View loadingView;
    final View errorView;
    final TabLayout tabLayout;
    final EmojiEditFragment fragment;

    TagListCallback(EmojiEditFragment fragment, View noDataView, ViewPager tagPager, View deleteView, ImageView deleteIcon, View animBackground, View tagParent, View loadingView, View errorView, TabLayout tabLayout) {
        this.fragment = fragment;
        this.noDataView = noDataView;
        this.tagPager = tagPager;
        this.deleteView = deleteView;
        this.deleteIcon = deleteIcon;
        this.animBackground = animBackground;
        this.tagParent = tagParent;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onLoaded(List<GifStaticData.GifStaticItemBean> tags) {
        Activity activity = fragment.getActivity();
        if (!MiscUtils.isActivityDestroyed(activity)) {
            // runOnUiThread lets the views be changed even when the list arrives on another
            // thread; on the UI thread it runs at once.
            activity.runOnUiThread(new ShowTagsRunnable(TagListCallback.this, tags));
        }
    }
}
