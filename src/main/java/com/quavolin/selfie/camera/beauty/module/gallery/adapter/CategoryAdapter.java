/*
 * Shows category tiles, each with an icon, a title and a check mark drawn from its CategoryItem's
 * checked flag. The tile width is computed once in the constructor from the screen width and
 * applied to every tile in onCreateViewHolder. A tap, handled by a DebounceClickListener built
 * with 300, only reports the tile's position to CategoryClickListener. This adapter never changes
 * checked, so the owner must update the items and rebind to move the mark.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.quavolin.selfie.camera.beauty.R;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.gallery.model.CategoryItem;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<CategoryItem> categories;
    private Context context;
    private CategoryClickListener listener;
    /**
     * Width in pixels given to every tile; it is fixed at construction and not recomputed when the
     * list later changes.
     */
    private int itemWidth;

    public CategoryAdapter(
            Context context, List<CategoryItem> categories, CategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        // More than six categories divide the screen by 6.5, so six and a half tiles span its
        // width: on a 1080 px screen, 8 categories give 1080 / 6.5 = 166 px each, while 4
        // categories give 1080 / 4 = 270 px.
        float itemCount = categories.size() > 6 ? 6.5f : categories.size();
        this.itemWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / itemCount);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        CategoryItem category = categories.get(position);
        holder.icon.setImageResource(category.iconRes);
        holder.title.setText(context.getString(category.nameRes));
        holder.itemView.setOnClickListener(
                new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        listener.onCategorySelected(position);
                    }
                });
        holder.checkMark.setVisibility(category.checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.gallery_item_category, parent, false);
        RecyclerView.LayoutParams layoutParams =
                new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Explicit params replace the root's own layout width, so each tile is exactly itemWidth
        // wide and only as tall as its content.
        view.setLayoutParams(layoutParams);
        return new CategoryViewHolder(view);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ImageView checkMark;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.gallery_category_icon);
            title = itemView.findViewById(R.id.gallery_category_title);
            checkMark = itemView.findViewById(R.id.gallery_category_check);
        }
    }

    public interface CategoryClickListener {

        void onCategorySelected(int position);
    }
}
