/*
 * Builds the vertical list of trending sections, each row holding a title and a nested horizontal
 * RecyclerView filled by a FeaturesAdapter. A section's config.showType picks the row layout. The
 * same view type is handed to the inner adapter, so the items match their row. Each inner adapter
 * is given the same outer listener, so item taps and the more action all reach one
 * OnTrendingActionListener.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.module.main.util.FeaturesItemDecoration;

import java.util.List;

public class FeaturesMultiAdapter extends RecyclerView.Adapter<FeaturesMultiAdapter.FeaturesMultiViewHolder> {
    private Context context;
    private List<TrendingNetData.TrendingItemBean> sections;
    private TrendingPagerAdapter.OnTrendingActionListener listener;

    public FeaturesMultiAdapter(Context context, List<TrendingNetData.TrendingItemBean> sections, TrendingPagerAdapter.OnTrendingActionListener listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturesMultiViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Type 4 only wires the whole row to onMoreClick; every other type fills the title and
        // inner list from the section at this position.
        if (viewType == 4) {
            holder.itemView.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        } else {
            TrendingNetData.TrendingItemBean bean = sections.get(position);
            holder.titleText.setText(bean.title);
            // A new layout manager and adapter are set on every bind, so a recycled row starts
            // fresh with the new section's items.
            holder.recycler.setLayoutManager(new LinearLayoutManager(
                    context, RecyclerView.HORIZONTAL, false));
            holder.recycler.setNestedScrollingEnabled(false);
            List<TrendingNetData.TrendingBean> list = bean.trendingBeans;
            // A recycled row keeps the decorations from its earlier bind. Without clearing them,
            // each rebind would stack one more FeaturesItemDecoration.
            while (holder.recycler.getItemDecorationCount() > 0) {
                holder.recycler.removeItemDecorationAt(0);
            }
            // The decoration is given the item count, 0 when the section has no list.
            holder.recycler.addItemDecoration(new FeaturesItemDecoration(context, list == null ? 0 : list.size()));
            holder.recycler.setAdapter(new FeaturesAdapter(context, viewType, list, listener));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FeaturesMultiViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A section with no config, or with a showType other than 1 to 3, gets type 0 and the
        // normal layout. Example: showType 2 gives type 2, which inflates item_trending_linear_v
        // here and item_trending_banner_v in FeaturesAdapter.
        TrendingNetData.TrendingConfig config = sections.get(position).config;
        if (config == null) {
            return 0;
        }
        switch (config.showType) {
            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            default:
                return 0;
        }
    }

    @NonNull
    @Override
    public FeaturesMultiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row layout is paired with the view type that FeaturesAdapter also receives for that
        // section.
        switch (viewType) {

            case 1:
                return new FeaturesMultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_linear_h, parent, false));

            case 2:
                return new FeaturesMultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_linear_v, parent, false));

            case 3:
                return new FeaturesMultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_card_full, parent, false));

            case 4:
                return new FeaturesMultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_more, parent, false));

            default:
                return new FeaturesMultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_linear_normal, parent, false));
        }
    }

    public static class FeaturesMultiViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView recycler;

        public FeaturesMultiViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_content);
            recycler = itemView.findViewById(R.id.recycler_view);
            // The lookup leaves recycler null when the inflated layout has no recycler_view, hence
            // the check. Nested scrolling is turned off here and again on each bind.
            if (recycler != null) {
                recycler.setNestedScrollingEnabled(false);
            }
        }
    }
}
