/*
 * A RecyclerView adapter that shows crop ratio entries, each with an icon, a label and a selection
 * mark. Selection lives in each CropTypeItem's isSelected flag inside the caller's list. A tap
 * rewrites every flag so only the tapped entry is set, redraws the whole list, and then tells the
 * optional listener which item and position were picked.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.common.bean.edit.CropTypeItem;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class CropRatioTypeAdapter extends RecyclerView.Adapter<CropRatioTypeAdapter.CropRatioViewHolder> {

    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list itself, so changes made
     * through that reference show after the next notify.
     */
    private List<CropTypeItem> cropTypes = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return cropTypes.size();
    }

    public CropRatioTypeAdapter(Context context, List<CropTypeItem> data){
        this.context = context;
        this.cropTypes = data;
    }

    @Override
    public void onBindViewHolder(CropRatioViewHolder holder, final int position) {
        final CropTypeItem cropTypeItem = cropTypes.get(position);
        // A null entry returns early, leaving the holder's views and click listener as the last
        // binding set them.
        if (cropTypeItem == null) {
            return;
        }
        holder.titleText.setText(cropTypeItem.colorText);
        // Both branches set the same black text, so only the mark's visibility differs. INVISIBLE
        // keeps the mark's space, so rows do not shift when selection moves.
        if (cropTypeItem.isSelected) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(ContextCompat.getColor(context,R.color.black));
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.titleText.setTextColor(ContextCompat.getColor(context,R.color.black));
        }
        holder.iconView.setImageResource(cropTypeItem.drawableId);

        // The listener captures the position and item from this bind, which stay correct because
        // every tap triggers a full rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < cropTypes.size(); i++){
                    // Every other flag is cleared here, so at most one entry stays selected after
                    // a tap.
                    cropTypes.get(i).isSelected = i==position;
                    LogUtils.logDebug("i = "+i + "  mColorTypeList.get(i).isSelected = "+cropTypes.get(i).isSelected);
                }
                // A full refresh is used because the previously selected row's position is not
                // stored anywhere.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, cropTypeItem, position);
                }
            }
        });
    }

    @Override
    public CropRatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_crop_ratio_type_item, parent, false);
        return new CropRatioViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each holder looks up its three child views once per inflated row, and binds reuse them.
     */
    static class CropRatioViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public View selectedMark;
        private TextView titleText;

        public CropRatioViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            iconView = itemView.findViewById(R.id.icon_view);
            selectedMark = itemView.findViewById(R.id.selected_mark);
        }
    }

    /**
     * Called after the selection flags are updated and the list is refreshed.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, CropTypeItem cropTypeItem, int position);
    }
}
