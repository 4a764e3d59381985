/*
 * Receives the sticker categories from StickerCache and holds the fragment and its views for the
 * helper classes to use. It applies StickerCache's colour step to the list, then posts a
 * StickerApplyRunnable to the UI thread, unless the activity is already gone.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.edit.view.SegmentSheetBehavior;
import com.quavolin.selfie.camera.beauty.module.edit.view.TouchTabLayout;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import android.view.View;

import java.util.List;

class StickerLoadCallback implements StickerCache.StickerCallback {
    final ChartletFragment fragment;
    final View moreView;
    final ViewPager viewPager;
    final SegmentSheetBehavior sheetBehavior;
    final PointSeekBar2 seekBar;
    final TouchTabLayout tabLayout;
    final View retryView;
    final View contentView;
    StickerLoadCallback(ChartletFragment fragment, View more, ViewPager vp, SegmentSheetBehavior sheet, PointSeekBar2 seek, TouchTabLayout tabs, View retry, View content) {
        this.fragment = fragment;
        this.moreView = more;
        this.viewPager = vp;
        this.sheetBehavior = sheet;
        this.seekBar = seek;
        this.tabLayout = tabs;
        this.retryView = retry;
        this.contentView = content;
    }

    @Override
    public void onLoaded(List<GifStaticData.GifStaticItemBean> list) {
        // Colours are applied before the activity check, so they are applied even when the UI is
        // not updated.
        StickerCache.applyColors(list);
        FragmentActivity act = this.fragment.getActivity();
        if (MiscUtils.isActivityDestroyed(act)) return;
        // runOnUiThread runs the work at once when already on the UI thread, and otherwise queues
        // it.
        act.runOnUiThread(new StickerApplyRunnable(this, act, list));
    }
}
