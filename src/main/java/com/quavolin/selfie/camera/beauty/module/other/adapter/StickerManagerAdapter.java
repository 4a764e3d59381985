/*
 * Shows effects as selectable thumbnails and tracks which ones are chosen by uid rather than by
 * position. Tapping an item's check view toggles its uid and tells the SelectionListener whether
 * any uid is still selected. selectAll and clearSelection reset the whole selection and redraw
 * every item. removeSelected then takes the chosen effects out of the list passed in and reports
 * each one's former position.
 */
package com.quavolin.selfie.camera.beauty.module.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.SelectImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StickerManagerAdapter extends RecyclerView.Adapter<StickerManagerAdapter.StickerManagerViewHolder> {

    private Context context;
    private List<BaseEffect> effects;
    /**
     * Selection is kept by uid, so it follows an item when positions shift. Each lookup is a
     * linear scan of this list.
     */
    private List<String> selectedUids;
    /**
     * Built once with 4dp rounded corners and reused for every thumbnail load.
     */
    private final RequestOptions glideOptions;
    private SelectionListener listener;

    public static class StickerManagerViewHolder extends RecyclerView.ViewHolder {

        public SelectImageView coverImage;
        public View checkView;

        public StickerManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            checkView = itemView.findViewById(R.id.check_view);
        }
    }

    public interface SelectionListener {

        void onSelectionChanged(boolean hasSelection);
    }

    public StickerManagerAdapter(Context context, List<BaseEffect> effects, SelectionListener l) {
        this.context = context;
        this.effects = effects;
        this.selectedUids = new ArrayList<>();
        this.listener = l;
        glideOptions = RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(4.0F)));
    }

    @NonNull
    @Override
    public StickerManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerManagerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerManagerViewHolder holder, int position) {
        // The selected look is set on every bind because view holders are reused across positions.
        BaseEffect effect = effects.get(position);
        if (selectedUids.contains(effect.uid)) {
            holder.coverImage.setSelectedCoverColor(R.color.gridview_search_thumnail_cover_bg);
            holder.coverImage.updateState(true, 2);
        } else {
            holder.coverImage.updateState(false, 2);
        }
        Glide.with(context).load(effect.imageUrl).apply(glideOptions).into(holder.coverImage);
        // The listener captures this bind's effect and holder. A recycled holder gets a fresh
        // listener for its new item on the next bind.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUids.contains(effect.uid)) {
                    selectedUids.remove(effect.uid);
                    holder.coverImage.updateState(false, 2);
                } else {
                    selectedUids.add(effect.uid);
                    holder.coverImage.setSelectedCoverColor(R.color.gridview_search_thumnail_cover_bg);
                    holder.coverImage.updateState(true, 2);
                }
                if (StickerManagerAdapter.this.listener != null) {
                    // Reports true while any uid remains selected. The host uses this to enable or
                    // grey out its delete control.
                    listener.onSelectionChanged(selectedUids.size() > 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects != null ? effects.size() : 0;
    }

    public boolean hasItems() {
        return effects != null && effects.size() > 0;
    }

    public boolean isAllSelected() {
        // Compares counts only. selectAll adds one uid per effect, so right after it this returns
        // true even when uids repeat.
        return selectedUids != null && effects != null && selectedUids.size() == effects.size();
    }

    public void clearSelection() {
        if (selectedUids != null) {
            selectedUids.clear();
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        if(selectedUids != null && effects != null) {
            // Clearing first keeps repeated calls from piling up duplicate uids.
            selectedUids.clear();

            for(BaseEffect effect : effects){
                selectedUids.add(effect.uid);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the selected effects from the list and returns them keyed by their former position.
     */
    public HashMap<Integer, BaseEffect> removeSelected() {
        // Returns null only when the list is null, since the selection list is always created in
        // the constructor.
        if (selectedUids != null && effects != null) {
            HashMap<Integer, BaseEffect> map = new HashMap<>();
            int index = -1;
            Iterator<BaseEffect> iterator = effects.iterator();
            while (iterator.hasNext()) {
                // index counts every element visited, removed or not, so keys are positions before
                // removal. Example: from [A, B, C, D] with B and D selected, the map is {1: B, 3:
                // D} and the list becomes [A, C].
                index += 1;
                BaseEffect effect = iterator.next();
                if (selectedUids.contains(effect.uid)) {
                    iterator.remove();
                    // The uid leaves the selection on its first match, so a later entry with the
                    // same uid is kept.
                    selectedUids.remove(effect.uid);
                    map.put(index, effect);
                }
            }
            return map;
        }
        return null;
    }
}
