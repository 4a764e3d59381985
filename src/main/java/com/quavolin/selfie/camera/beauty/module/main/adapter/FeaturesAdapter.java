/*
 * Binds one horizontal row of trending items. Every item in a given adapter uses the same view
 * type, chosen by the parent section, and that type selects one of four item layouts. Binding
 * resets the image to the placeholder and starts a Glide load. It also tags the image with its
 * position, so the asynchronous callback can tell whether the view still belongs to that item.
 * Taps on an item's click area go to the shared OnTrendingActionListener with the source
 * "feature".
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.FeaturesViewHolder> {
    private Context context;
    /**
     * Fixed for the whole list and returned for every position by getItemViewType, so all items in
     * one row share a layout.
     */
    private int viewType;
    private List<TrendingNetData.TrendingBean> items;
    private TrendingPagerAdapter.OnTrendingActionListener listener;

    public FeaturesAdapter(Context context, int viewType, List<TrendingNetData.TrendingBean> items, TrendingPagerAdapter.OnTrendingActionListener listener) {
        this.context = context;
        this.viewType = viewType;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturesViewHolder holder, int position) {
        TrendingNetData.TrendingBean bean = items.get(position);
        // INVISIBLE rather than GONE keeps the label's space, so items with and without the ad
        // label line up.
        if (bean.showAd) {
            holder.adLabel.setVisibility(View.VISIBLE);
        } else {
            holder.adLabel.setVisibility(View.INVISIBLE);
        }
        // Example: if this holder is rebound from position 2 to position 5 before position 2's
        // image arrives, the tag reads 5 and the late callback leaves the scale type alone.
        holder.image.setTag(position);

        // Holders are recycled, so padding, scale type and image are reset first. Otherwise a
        // reused view would show the previous item's cropped image until the new load finishes.
        holder.image.setPadding(0, 0, 0, 0);
        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.image.setImageResource(R.drawable.ic_place_holder_cover);
        Glide.with(context).load(bean.bannerUrl).placeholder(R.drawable.ic_place_holder_cover).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only restyle the view if it still shows this position
                if (holder.image != null && Integer.parseInt(holder.image.getTag().toString()) == position) {
                    try {
                        holder.image.setPadding(0, 0, 0, 0);
                        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception igore) {
                    }
                }
                // Returning false lets Glide set the drawable into the view itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).error(R.drawable.ic_place_holder_cover).into(holder.image);

        // A new listener is set on every bind so it captures the bean for the current position.
        holder.clickArea.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onTrendingItemClick("feature", bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty row rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @NonNull
    @Override
    public FeaturesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1, 2 and 3 pick the horizontal, vertical and card item layouts; any other value
        // uses the normal layout.
        switch (viewType) {
            case 1:
                return new FeaturesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_banner_h, parent, false));

            case 2:
                return new FeaturesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_banner_v, parent, false));

            case 3:
                return new FeaturesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_card, parent, false));


            default:
                return new FeaturesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_normal, parent, false));
        }
    }

    /**
     * Caches the banner image, ad label and click area found in whichever item layout was
     * inflated.
     */
    public static class FeaturesViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView adLabel;
        public View clickArea;

        public FeaturesViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_banner);
            adLabel = itemView.findViewById(R.id.tv_ad);
            clickArea = itemView.findViewById(R.id.item_click_area);
        }
    }
}
