/*
 * Binds HomeCardItems to banner pages. It loads each card's image with Glide, shows one of three
 * built-in fallback images picked by position, and sends clicks on cards that have an image URL to
 * a HomeCardClickListener. Holders are inflated from the adapter's activity, and binding stops
 * once that activity is destroyed.
 */
package com.quavolin.selfie.camera.beauty.module.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.HomeCardItem;
import com.quavolin.selfie.camera.beauty.common.widget.banner.adapter.BannerAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.o.h_2;

import java.util.List;

public class HomeCardPagerAdapter extends BannerAdapter<HomeCardItem, HomeCardPagerAdapter.BannerViewHolder> {
    private List<HomeCardItem> items;
    private Activity activity;
    private h_2 glideOptions;
    private HomeCardClickListener listener;

    @Override
    public void bindView(BannerViewHolder holder, HomeCardItem homeCardItem, int position, int size) {
        // Glide refuses to start a load for a destroyed activity, so the bind returns early and
        // leaves the holder as it was.
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Wraps the banner position into the list. For example, with 5 items position 7 gives
        // index 2, and 2 % 3 = 2 selects the first fallback image below.
        final int index = position % items.size();
        int defaultImage;
        // Fallback images rotate in threes by index: indexes 0, 3, 6 use the last image here, 1,
        // 4, 7 the middle one, and 2, 5, 8 the first.
        switch (index % 3) {
            case 2:
                defaultImage = 2131231103;
                break;
            case 1:
                defaultImage = 2131231105;
                break;
            case 0:
            default:
                defaultImage = 2131231106;
                break;
        }
        // With no URL, the fallback image is loaded as the actual picture, and the click listener
        // on the ImageView is cleared.
        if (items.get(index).bannerImageUrl == null) {
            Glide.with(activity)
                    .load(defaultImage)
                    .placeholder(defaultImage)
                    .a(this.glideOptions)
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(null);
        } else {
            // With a URL, the fallback image is shown while loading and again if the load fails.
            Glide.with(activity)
                    .load(items.get(index).bannerImageUrl)
                    .error(defaultImage)
                    .a(this.glideOptions)
                    .placeholder(defaultImage)
                    .into(holder.imageView);

            // The listener captures index at bind time, so a click reports the card that was
            // bound, and the debounce drops rapid repeat taps.
            holder.itemView.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onCardClick(items.get(index).bannerConfig);
                    }
                }
            });
        }

    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(2131558610, parent, false);
        BannerViewHolder holder = new BannerViewHolder(view);
        return holder;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(2131362063);
        }
    }
}
