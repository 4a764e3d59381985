/*
 * Handles taps on a sticker in a pager page by adding a new GIF layer to the fragment's
 * ScaleRelativeLayout. At most 50 GIF layers are allowed, counted by primaryCount; past that, a
 * toast is shown instead. The new layer is placed in the fragment's stored rectangle and reports
 * deletion to the fragment's addCallback. It also gets a gesture listener that expands the panel.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.UUID;

class StickerItemClickListener implements GifStaticPagerAdapter.PageItemClickListener {
    final StickerApplyRunnable applyRunnable;
    StickerItemClickListener(StickerApplyRunnable runnable) {
        applyRunnable = runnable;
    }

    @Override
    public void onPageItemClick(int page, int item) {
        FragmentActivity activity = applyRunnable.loadCallback.fragment.getActivity();
        if (MiscUtils.isActivityDestroyed(activity)) return;
        // The limit counts GIF layers only, so layers rebuilt by addStickersToLayout count too.
        // With 49 layers one more is added, and with 50 only the toast is shown.
        if (applyRunnable.loadCallback.fragment.scaleLayout.primaryCount < 50) {
            MoveableFrameLayout layout = (MoveableFrameLayout) LayoutInflater.from(applyRunnable.loadCallback.fragment.getContext()).inflate(R.layout.layout_gif_image, applyRunnable.loadCallback.fragment.scaleLayout, false);
            layout.setClickable(false);
            layout.setFocusable(false);
            layout.setFocusableInTouchMode(false);
            // The sticker's uid becomes the layer key; StickerCache.getImageUrl turns it back into
            // an image URL when layers are restored.
            layout.gifUrl = ((GifStaticData.GifStaticItemBean) applyRunnable.list.get(page)).staticImgBeans.get(item).uid;
            layout.resourceKey = UUID.randomUUID().toString();
            // The new layer's index is the GIF count before it is incremented, so with three GIF
            // layers the new one gets index 3.
            layout.index = applyRunnable.loadCallback.fragment.scaleLayout.primaryCount;
            if (!TextUtils.isEmpty(layout.gifUrl)) {
                EventTracker.getInstance().logGifPreviewTagsAdd(layout.gifUrl);
            }
            // The height is recovered from the stored bottom edge; for example, viewHeight 900 −
            // viewTop 100 = 800.
            layout.setGifContent(applyRunnable.loadCallback.fragment.viewLeft,
                    applyRunnable.loadCallback.fragment.viewTop,
                    applyRunnable.loadCallback.fragment.viewWidth,
                    applyRunnable.loadCallback.fragment.viewHeight - applyRunnable.loadCallback.fragment.viewTop,
                    ((GifStaticData.GifStaticItemBean) applyRunnable.list.get(page)).staticImgBeans.get(item).imageUrl,
                    StickerCache.createDefaultBackground(activity));
            applyRunnable.loadCallback.fragment.scaleLayout.addLayer(layout, () -> {
                if (null != applyRunnable.loadCallback.fragment.addCallback) {
                    applyRunnable.loadCallback.fragment.addCallback.onDelete();
                }
            });
            // Counted only after addLayer, so the limit check and the next index both include this
            // layer.
            applyRunnable.loadCallback.fragment.scaleLayout.primaryCount++;
            applyRunnable.loadCallback.sheetBehavior.setState(4);
            // A new layer starts at full opacity, so the seek bar is set to 100 to match.
            applyRunnable.loadCallback.seekBar.setCurrentProgress(100);
            applyRunnable.loadCallback.fragment.setSheetExpanded(true);
            layout.setOnGifOperatorListener(new StickerGifOperatorListener(this));
        } else {
            ConfirmDialog.showToastWithOffset(applyRunnable.loadCallback.fragment.getContext(), applyRunnable.loadCallback.fragment.getResources().getString(R.string.camera_add_gif_count_exceeded_toast));
        }
    }
}
