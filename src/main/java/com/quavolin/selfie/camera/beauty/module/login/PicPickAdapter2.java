/*
 * Shows the selected picture paths as square thumbnails, three per screen width, with a trailing
 * add cell while fewer than maxCount are chosen. Each path cell has a remove button that deletes
 * the path from the list given as needPaths and from SelectionManager, then rebinds every cell. A
 * tap on a thumbnail goes to the ItemClickListener with the cell's layout position, so the add
 * cell reports position paths.size().
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.bumptech.glide.Glide;

import java.util.List;

public class PicPickAdapter2 extends RecyclerView.Adapter<PicPickAdapter2.ViewHolder> {

    private final Context context;
    /**
     * This is the same list object passed as needPaths, so removals here also change the caller's
     * list.
     */
    private List<String> paths;
    private final int maxCount;
    /**
     * Handed to each ViewHolder when it is created. Set it before the first holders are made,
     * because existing holders keep the listener they were built with.
     */
    private ItemClickListener listener;

    public PicPickAdapter2(Context context, List<String> needPaths, List<String> allPaths, int maxCount) {
        this.context = context;
        this.paths = needPaths;
        this.maxCount = maxCount;
    }

    @Override
    public void onBindViewHolder(@NonNull PicPickAdapter2.ViewHolder holder, int position) {
        // Cells below paths.size() show a picture with the remove button visible.
        if (position < paths.size()) {
            String path = paths.get(position);
            holder.removeButton.setVisibility(View.VISIBLE);
            Glide.with(context).load(path).into(holder.image);
        }
        else if (paths.size() < maxCount) {
            holder.removeButton.setVisibility(View.INVISIBLE);
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, 2131231150));
        }

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged then rebinds all
                // cells so the later positions shift down.
                String path = paths.remove(position);
                SelectionManager.getInstance().removePath(path);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9: four paths give five cells, and nine paths give nine cells with
        // no add cell.
        return paths.size() >= maxCount ? paths.size() : paths.size() + 1;
    }

    @NonNull
    @Override
    public PicPickAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent; the holder then sets its own layout params.
        return new PicPickAdapter2.ViewHolder(View.inflate(context, 2131558656, null), listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public ImageView removeButton;
        private final ItemClickListener listener;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            image = itemView.findViewById(R.id.image);
            image.setOnClickListener(this);
            removeButton = itemView.findViewById(R.id.remove_pic);

            // three items per row across the screen width minus the side padding
            float padding = DensityUtil.dp2px(16.0F);
            // Example on a 1080-pixel-wide screen at three pixels per dp: the padding is 48, so
            // each cell is (1080 - 96) / 3 = 328 pixels square.
            int cellSize = (int) ((DensityUtil.getScreenWidth(itemView.getContext()) - padding * 2.0F) / 3.0F);

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(cellSize, cellSize);
            lp.height = cellSize;
            lp.width = cellSize;

            // A 2 dp inset on every side leaves gaps between thumbnails within the fixed cell
            // size.
            itemView.setPadding((int)DensityUtil.dp2px(2.0F), (int)DensityUtil.dp2px(2.0F), (int)DensityUtil.dp2px(2.0F), (int)DensityUtil.dp2px(2.0F));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(lp));
        }

        @Override
        public void onClick(View v) {
            // listener is not checked for null, so setItemClickListener must have been called
            // before this holder was created.
            listener.onItemClick(v, getLayoutPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
