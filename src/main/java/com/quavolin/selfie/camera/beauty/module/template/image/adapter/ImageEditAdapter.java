/*
 * Shows a list of image paths as thumbnails loaded by Glide and reports each tap to an
 * OnItemClickListener with the row view and its position. A tap also records that position in
 * selectedPosition. setSelectedPosition then uses that recorded value as the old row and asks
 * RecyclerView to rebind both the old row and the new one.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageEditAdapter extends RecyclerView.Adapter<ImageEditAdapter.ImageViewHolder> {

    private List<String> paths;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0. setSelectedPosition skips a negative value when it chooses which rows to
     * rebind.
     */
    private int selectedPosition;


    public ImageEditAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String path = paths.get(position);
        Glide.with(context).load(path).into(holder.imageView);
        // The click handler is attached only during bind, so a listener set after rows are bound
        // reaches those rows only once they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded without a notify call; the next setSelectedPosition call treats it
                    // as the old row to refresh.
                    selectedPosition = position;
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_edit_image, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Refreshes the old row first, then the new one. For example, moving from 2 to 5 rebinds rows
     * 2 and 5, and passing -1 refreshes only the old row.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
        selectedPosition = position;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }
}
