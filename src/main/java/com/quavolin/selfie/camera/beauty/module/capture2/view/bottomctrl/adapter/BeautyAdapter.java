/*
 * Shows beauty and shape options as a single-selection list. selectedPosition marks the
 * highlighted row, or -1 for none. A click on another row redraws the old and new rows and reports
 * onItemSelected, while a click on the highlighted row reports onSelectedItemClick. mode chooses
 * the icon set and text colours through ThemeUtils.isDarkTheme.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.BeautyHolder;

import java.util.List;

public class BeautyAdapter extends RecyclerView.Adapter {
    private List<BeautyShapeDataItem> items;
    private OnBeautyItemListener listener;
    private int selectedPosition = -1;
    private int mode;
    public BeautyAdapter(List<BeautyShapeDataItem> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    /**
     * Only marks every item as matching its default. Nothing is redrawn, so the caller must notify
     * the adapter afterwards.
     */
    public void resetDefaults() {
        if (items == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            BeautyShapeDataItem item = items.get(i);
            item.sameWithDefault = true;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnItemListener(OnBeautyItemListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the stored index; rows keep their old highlight until they are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BeautyHolder) {
            BeautyHolder beautyHolder = (BeautyHolder) holder;
            BeautyShapeDataItem item = items.get(position);
            // When isDarkTheme is true, the white icon set is used and unselected titles are
            // white. Otherwise the regular icons are used with grey titles. The selected title is
            // pink in both cases.
            boolean whiteTheme = ThemeUtils.isDarkTheme(mode);
            if (whiteTheme) {
                beautyHolder.icon.setImageResource(item.resIdWhite);
                beautyHolder.title.setTextColor(selectedPosition != position ? 0xffffffff : 0xffee5a7d );
            } else {
                beautyHolder.icon.setImageResource(item.resId);
                beautyHolder.title.setTextColor(selectedPosition != position ? 0xff666666 : 0xffee5a7d );
            }
            beautyHolder.title.setText(item.name);
            // The indicator shows whether the item still equals its default, and the badge appears
            // only on the selected row.
            beautyHolder.setIndicatorState(item.sameWithDefault, selectedPosition == position, mode);
            beautyHolder.badge.setVisibility(selectedPosition != position ? View.INVISIBLE : View.VISIBLE);

            holder.itemView.setOnClickListener(v -> {
                // Example: with row 2 selected, clicking row 5 rebinds rows 2 and 5, sets
                // selectedPosition to 5 and passes item 5 to onItemSelected. Clicking row 5 again
                // only calls onSelectedItemClick.
                if (selectedPosition != position) {
                    if (selectedPosition != -1){
                        notifyItemChanged(selectedPosition);
                    }

                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onItemSelected(item, position);
                    }
                } else {
                    if (listener != null) {
                        listener.onSelectedItemClick(position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BeautyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty, parent, false));
    }

    public interface OnBeautyItemListener {
        void onItemSelected(BeautyShapeDataItem item, int position);
        void onSelectedItemClick(int position);
    }
}
