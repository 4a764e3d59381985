/*
 * Binds a list of ColorItem entries into rows that show an icon, a label, a selected mark and a
 * badge indicator. The adapter keeps the caller's list rather than a copy, so the selected and
 * badge flags it writes are seen by whoever built the list. Tapping a row makes it the single
 * selected item, redraws every row, then passes the item to the registered click listener.
 */
package com.quavolin.selfie.camera.beauty.module.edit.clipEdit.correctionColor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class ColorTypeAdapter extends RecyclerView.Adapter<ColorTypeAdapter.ColorViewHolder> {

    private List<ColorItem> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private Context context;

    /**
     * colorItems must be non-null, because getItemCount calls size on it.
     */
    public ColorTypeAdapter(Context context, List<ColorItem> colorItems) {
        this.context = context;
        this.items = colorItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for positions past the end instead of throwing.
     */
    public ColorItem getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Linear scan that returns the first selected index, or -1 when nothing is selected or the
     * list is null.
     */
    public int getSelectedPosition() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        final ColorItem item = items.get(position);
        if (item == null) {
            return;
        }

        holder.title.setText(item.getLabel());

        // Items of type "adjust" never show the selected mark, even when their flag is set.
        if (item.isSelected() && !(item.getType().equals("adjust"))) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // The badge flag alone decides the indicator. INVISIBLE keeps the row's layout size
        // unchanged.
        if (item.isBadge()) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        holder.icon.setImageResource(item.iconRes);

        // The listener captures the position from bind time, so the row it selects is the one this
        // holder was last bound for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Enforces single selection, so only the tapped index ends up selected. For
                // example, tapping index 2 of 7 clears the other 6.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).setSelected(true);
                    } else {
                        items.get(i).setSelected(false);
                    }
                }
                // A full refresh is used because both the old and the new selected rows need
                // rebinding. The click listener runs afterwards, so it sees the updated flags.
                notifyDataSetChanged();

                if (clickListener != null) {
                    clickListener.onItemClick(v, item);
                }

            }
        });

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_color_type, parent, false);

        return new ColorViewHolder(v);
    }

    /**
     * Clears both selection and badges on every item, then redraws all rows.
     */
    public void clearSelection() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
                items.get(i).setBadge(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, ColorItem color);
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat the lookups.
     */
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        private TextView title;
        public View indicator;
        public ImageView selectedMark;


        public ColorViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.edit_color_type_title);
            icon = itemView.findViewById(R.id.edit_color_type_icon);
            indicator = itemView.findViewById(R.id.edit_color_type_indicator);
            selectedMark = itemView.findViewById(R.id.edit_color_type_selected);
        }
    }
}
