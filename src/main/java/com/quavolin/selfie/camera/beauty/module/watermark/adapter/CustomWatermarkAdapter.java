/*
 * Shows a list of watermark settings as icons, with at most one item selected at a time. Each
 * item's height is a quarter of the screen width less 42dp. Tapping an unselected item moves the
 * selection, rebinds the old and new rows so their backgrounds swap, and tells the
 * SelectionListener. selectedPosition is -1 when nothing is selected.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;

import java.util.List;

public class CustomWatermarkAdapter extends RecyclerView.Adapter<CustomWatermarkAdapter.CustomWatermarkViewHolder> {

    private Context context;
    private List<WatermarkSettings> items;
    private int selectedPosition = -1;
    private SelectionListener listener;
    private int itemSize;

    public CustomWatermarkAdapter(Context context, List<WatermarkSettings> items, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        float horizontalSpace = context.getResources().getDisplayMetrics().density * 42.0F;
        // Example: width 1080 px at density 3 gives 126 px of spacing, and (1080 - 126) / 4 =
        // 238.5 rounds to 239 px.
        itemSize = Math.round((context.getResources().getDisplayMetrics().widthPixels - horizontalSpace) / 4.0F);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's scale is used as the view type, so holders are only reused between items with
        // the same scale.
        return items.get(position).scale;
    }

    public WatermarkSettings getSelectedItem() {
        // Null when the list is null or nothing is selected.
        return items != null && selectedPosition != -1 ? items.get(selectedPosition) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomWatermarkViewHolder holder, int position) {
        WatermarkSettings settings = items.get(position);
        BitmapDrawUtils.setIconForPosition(holder.icon, settings.scale);
        if (selectedPosition == position) {
            holder.icon.setBackgroundResource(R.drawable.module_iv_bg_round_stroke_selected);
            // The selected item has no click listener, so tapping it again does nothing.
            holder.icon.setOnClickListener(null);
        } else {
            holder.icon.setBackgroundResource(R.drawable.module_iv_bg_round_stroke_normal);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the old and the new position are rebound, so their backgrounds swap.
                    // The position and settings are those captured when this row was bound.
                    int previousPosition = selectedPosition;
                    selectedPosition = position;
                    if (previousPosition != -1) {
                        notifyItemChanged(previousPosition);
                    }
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        // Passes the item's enabled flag first; the second argument is always true
                        // from here.
                        listener.onItemSelected(settings.enabled, true);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public CustomWatermarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_camera_setting_watermark_custom_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = itemSize;
        view.setLayoutParams(params);
        return new CustomWatermarkViewHolder(view);
    }

    /**
     * Does not notify the adapter, so rows only show the new selection when they are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class CustomWatermarkViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public CustomWatermarkViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    public interface SelectionListener {
        void onItemSelected(boolean isEnabled, boolean isEnable);
    }
}
