/*
 * Fills a fixed grid of nine image cells from a list of paths. Each path is loaded with Glide, and
 * the remaining cells get an empty placeholder background whose drawable depends on whether the
 * cell's position equals selectedPosition. The check mark view is hidden in every cell.
 */
package com.quavolin.selfie.camera.beauty.module.login;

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

public class ImageSelectAdapter2 extends RecyclerView.Adapter<ImageSelectAdapter2.ImageViewHolder> {

    private Context context;
    private List<String> paths;
    /**
     * Stays 0 in this class, so only a placeholder at position 0 gets the first background, and
     * that happens only when paths is empty.
     */
    private int selectedPosition = 0;

    public ImageSelectAdapter2(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    private void bindItem(@NonNull ImageSelectAdapter2.ImageViewHolder holder, int position) {
        try {
            // Example: with three paths, positions 0 to 2 load images and 3 to 8 get placeholders;
            // paths beyond the ninth are never shown.
            if (position < paths.size()) {
                String path = paths.get(position);
                Glide.with(context).load(path).into(holder.image);
                holder.image.setBackground(null);
            }
            else {
                // The image is cleared so that a reused holder does not keep a previously loaded
                // picture.
                holder.image.setImageDrawable(null);
                holder.image.setBackground(context.getDrawable(selectedPosition == position ? 2131231802 : 2131231803));
            }

            holder.check.setVisibility(View.GONE);
        } catch (Exception e) {
            // Errors while binding, such as a failed drawable lookup, are printed and the cell is
            // left as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageSelectAdapter2.ImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public ImageSelectAdapter2.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131558652, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at nine whatever the size of the list.
        return 9;
    }

    public void setSelectListener(SelectListener listener) {
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView check;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            check = itemView.findViewById(R.id.check);
        }
    }

    public interface SelectListener {

    }
}
