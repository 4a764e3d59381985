/*
 * Adds a tag image layer over the video when a pager item is clicked, while primaryCount is under
 * 50; otherwise it shows the limit toast. The item is looked up by tab index in the tag list and
 * then by item index in that tab's staticImgBeans. Its uid is stored on the layer and logged, and
 * its imageUrl is handed to the layer with Glide, inside the video view's rectangle. After the
 * layer is added the panel closes, and gestures on the layer show or hide the circle shape through
 * TagOperatorListener.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.common.utils.ToastUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class TagItemClickListener implements GifStaticPagerAdapter.PageItemClickListener {
    final ShowTagsRunnable showTags;

    TagItemClickListener(ShowTagsRunnable showTags) {
        this.showTags = showTags;
    }

    @Override
    public void onPageItemClick(int tabIndex, int tagIndex) {
        final FragmentActivity activity = showTags.callback.fragment.getActivity();
        // Glide.with(activity) below needs a live activity.
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (showTags.callback.fragment.watermarkLayout.primaryCount < 50) {
            // watermarkLayout is passed as the parent only for layout params; the view is attached
            // later by addView.
            ViewGroup gifLayout = (ViewGroup) LayoutInflater.from(showTags.callback.fragment.getContext()).inflate(R.layout.gif_image_layout, showTags.callback.fragment.watermarkLayout, false);
            final MoveableFrameLayout gifImageLayout = gifLayout.findViewById(R.id.fl_edit_text_container);
            gifImageLayout.uid = ((GifStaticData.GifStaticItemBean) showTags.tags.get(tabIndex)).staticImgBeans.get(tagIndex).uid;
            if (!TextUtils.isEmpty(gifImageLayout.uid)) {
                EventTracker.getInstance().logGifPreviewTagsAdd(gifImageLayout.uid);
            }
            // The delete view's visible rect is local, so it is shifted by the view's screen
            // position to give screen coordinates. Example: a local rect 0,0-100,50 with the view
            // at 200,40 on screen becomes 200,40-300,90.
            Rect deleteRect = new Rect();
            showTags.callback.deleteView.getLocalVisibleRect(deleteRect);
            int[] xy = new int[2];
            showTags.callback.deleteView.getLocationOnScreen(xy);
            deleteRect.offset(xy[0], xy[1]);
            gifImageLayout.setupTouchBounds(deleteRect, showTags.callback.deleteView, showTags.callback.deleteIcon);

            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) showTags.callback.fragment.videoView.getLayoutParams();
            gifImageLayout.setupGif(videoLayoutParams.getMarginStart(), videoLayoutParams.topMargin, videoLayoutParams.width, videoLayoutParams.height, ((GifStaticData.GifStaticItemBean) showTags.tags.get(tabIndex)).staticImgBeans.get(tagIndex).imageUrl, Glide.with(activity));

            showTags.callback.fragment.watermarkLayout.addView(gifLayout);
            // Raised on each add, so the limit check above sees every tag layer.
            showTags.callback.fragment.watermarkLayout.primaryCount++;

            // Hides the panel and its dimmed background.
            showTags.callback.tagParent.setVisibility(View.GONE);
            showTags.callback.tagParent.startAnimation(AnimationUtils.loadAnimation(showTags.callback.fragment.getContext(), R.anim.up_to_down));
            showTags.callback.animBackground.setVisibility(View.GONE);

            gifImageLayout.setOnGifOperatorListener(new TagOperatorListener(TagItemClickListener.this));
        } else {
            ToastUtils.show(showTags.callback.fragment.getContext(), showTags.callback.fragment.getResources().getString(R.string.gif_tags_max));
        }
    }
}
