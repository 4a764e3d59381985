/*
 * Binds a list of trending banners into a two-column staggered grid, followed by one full-width
 * footer row. The constructor fixes the footer index at the list size and derives each column's
 * pixel width from the screen width. getItemCount adds one row past the list, and that index maps
 * to the footer type. Each item row is resized from its banner's image ratio, shows the view count
 * and loads the banner through Glide. A click hands the bean to the OnTrendingActionListener
 * passed in by the pager, and onViewAttachedToWindow makes the footer span both grid columns.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvirio.sdk.R;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder> {

    private List<TrendingNetData.TrendingBean> items;
    private TrendingPagerAdapter.OnTrendingActionListener listener;
    private int footerPosition;
    private int itemWidth;
    private int sidePadding;
    private Context context;

    public TrendingAdapter(Context context, List<TrendingNetData.TrendingBean> items, TrendingPagerAdapter.OnTrendingActionListener listener) {
        this.context = context;
        this.items = items;
        // With items [a, b, c] the footer sits at index 3, which is the extra row getItemCount
        // adds. The list is held by reference, so its size must not change after construction or
        // the footer index and the row count drift apart.
        this.footerPosition = items == null ? 0 : items.size();
        this.listener = listener;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        sidePadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
        // 边隔20dp，2等分展示
        int screenWidth = displayMetrics.widthPixels;
        // Example: a 1080px-wide screen at density 3 gives sidePadding 60 and itemWidth round(1020
        // / 2) = 510.
        itemWidth =  Math.round((screenWidth - sidePadding) / 2f);

    }

    @Override
    public void onBindViewHolder(@NonNull TrendingViewHolder holder, final int position) {
        int posType = getItemViewType(position);
        if (posType == 1) {
            holder.clickArea.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener!= null) {
                        listener.onMoreClick();
                    }
                }
            });
            return;
        }
        // The footer index equals items.size(), so returning here keeps items.get from being
        // called one past the end of the list.
        if (posType == 2) {
            return;
        }
        final TrendingNetData.TrendingBean bean = items.get(position);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = itemWidth;
        // Height applies the banner's height-to-width ratio to the column width minus the side
        // padding. With itemWidth 510, sidePadding 60 and a banner 300 wide by 400 high, 450 * 400
        // / 300 = 600px. The float cast keeps the product from being truncated before the
        // division.
        lp.height = Math.round((float) (lp.width - sidePadding) * bean.bannerConfig.imageHeight / bean.bannerConfig.imageWidth);
        holder.itemView.setLayoutParams(lp);

        if (!TextUtils.isEmpty(bean.viewCount)) {
            holder.countText.setText(bean.viewCount);
        } else {
            holder.countText.setText("0");
        }

        // A recycled holder may still carry CENTER_CROP from an earlier row, so padding and scale
        // type are reset and the placeholder is shown FIT_CENTER until this row's image arrives.
        holder.image.setPadding(0, 0, 0, 0);
        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.image.setImageResource(R.drawable.ic_default_small_bg);
        // The position tag lets the Glide callback tell whether this holder has since been rebound
        // to another row.
        holder.image.setTag(position);
        RequestBuilder<Drawable> bfi = Glide.with(context).load(bean.bannerUrl)
                .placeholder(R.drawable.ic_default_small_bg)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply the error drawable itself.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Switches to CENTER_CROP only if the view is still tagged with this
                        // position. A late result for a holder now bound elsewhere leaves that
                        // row's scale type alone.
                        if(holder.image != null && Integer.parseInt(holder.image.getTag().toString()) == position)
                        {
                            try {
                                holder.image.setPadding(0, 0, 0, 0);
                                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } catch (Exception e) {
                            }
                        }
                        // Returning false lets Glide put the loaded drawable into the view as
                        // usual.
                        return false;
                    }
                })
                .error(R.drawable.ic_default_small_bg);

        bfi.into(holder.image);
        // A new listener is built on each bind so the click carries this row's bean, with
        // "trending" as the parent position string.
        holder.clickArea.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onTrendingItemClick("trending", bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == footerPosition) {
            return 2;
        }
        return 0;
    }

    @NonNull
    @Override
    public TrendingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TrendingViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_view_more, parent, false));
        }
        if (viewType == 2) {
            return new TrendingViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_trending_bottom, parent, false));
        }
        return new TrendingViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_trending, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TrendingViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position == footerPosition) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Full span stretches the footer across both columns; params from any other layout
            // manager are left untouched.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
        }
    }

    public static class TrendingViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView countText;
        public View clickArea;
        /**
         * Looks up the three child views in whichever layout was inflated; the footer branch of
         * onBindViewHolder returns before using them.
         */
        public TrendingViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.trending_item_image);
            countText = itemView.findViewById(R.id.trending_count);
            clickArea = itemView.findViewById(R.id.trending_click);
        }
    }
}
