/*
 * Shows a row of slots, one per path, where an empty string marks an unfilled slot and a non-empty
 * one shows its image through Glide. selectedPosition marks one slot, and an unfilled slot at that
 * position gets the shape_select background. Tapping an unfilled slot moves the mark there, and
 * tapping a filled slot's badge passes its position to OnSelectClickListener. Each change of the
 * mark redraws all rows.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.SelectViewHolder> {

    private List<String> paths;
    private Context context;
    private OnSelectClickListener selectClickListener;
    /**
     * Marks the first slot until another one is chosen.
     */
    private int selectedPosition = 0;

    public ImageSelectAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }


    private void bindImage(SelectViewHolder holder, int position) {
        String path = paths.get(position);
        // Only filled slots show the badge, so only they can be tapped through it.
        if (TextUtils.isEmpty(path)) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
        }
        try {
            if (!TextUtils.isEmpty(path)) {
                Glide.with(context).load(path).into(holder.imageView);
                // Clears the background so a recycled holder keeps no slot highlight behind the
                // image.
                holder.imageView.setBackground(null);
            } else {
                // Clears the image so a recycled holder does not show the previous slot's picture.
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackground(context.getDrawable
                        (selectedPosition == position ? R.drawable.shape_select : R.drawable.selector_background_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero slots.
        return paths == null ? 0 : paths.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
        bindImage(holder, position);
        // Both handlers attach only when a listener was set by bind time, so without one an empty
        // slot can't be chosen by tap either.
        if (selectClickListener != null) {
            holder.badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectClickListener.onSelectClick(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on filled slots and on the slot already marked are ignored.
                    if (position != selectedPosition && TextUtils.isEmpty(paths.get(position))) {
                        setSelectedPosition(position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_select_image, parent, false));
    }


    public void setOnSelectClickListener(OnSelectClickListener listener) {
        this.selectClickListener = listener;
    }

    /**
     * Example: with paths ["a", "", ""] and position -1, selectedPosition becomes 1. If no slot is
     * empty, a negative position keeps the old mark. The full redraw clears the old highlight and
     * draws the new one.
     */
    public void setSelectedPosition(int position) {
        if (position >= 0) {
            selectedPosition = position;
        } else if (ThemeUtils.isNotEmpty(paths) && paths.contains("")) {
            // Without a valid position, select the first empty slot
            selectedPosition = paths.indexOf("");
        }
        notifyDataSetChanged();
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        /**
         * imageView shows the slot's picture or its empty background, and badgeView is the
         * tappable mark on filled slots.
         */
        ImageView imageView, badgeView;

        public SelectViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            badgeView = view.findViewById(R.id.badge);
        }
    }

    public interface OnSelectClickListener {
        void onSelectClick(int i);
    }
}
