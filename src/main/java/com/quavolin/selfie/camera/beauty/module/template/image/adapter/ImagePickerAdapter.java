/*
 * Shows a grid of media items with checkboxes and decides on each tap whether an item may be
 * checked or unchecked. Each row's look comes from SelectionManager's paths at bind time. Tap
 * decisions instead read checkedStates, a map from position to checked that refreshCheckedStates
 * rebuilds from those same paths. Items load by content Uri or by file path depending on useUri,
 * and in Uri mode a path is known only when UriPathUtils has one cached. A non-empty selectedPath
 * gives a different checkbox drawable, dims selected items and blocks unchecking; when it is
 * empty, up to maxCount items can be checked.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.template.model.MediaItem;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.image.view.ExpandClickCheckBox;
import com.quavolin.selfie.camera.beauty.module.template.image.view.SquareImageView;
import com.quavolin.selfie.camera.beauty.module.utils.UriPathUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.PickerViewHolder> {

    private List<MediaItem> items;
    private Context context;
    private OnPickerClickListener pickerClickListener;
    /**
     * When non-empty, bindItem shows a badge instead of a checkbox on the item with exactly this
     * path.
     */
    private String selectedPath;
    /**
     * The cap on checked items, applied only while selectedPath is empty.
     */
    private int maxCount;
    /**
     * Keyed by adapter position, so refreshCheckedStates must rebuild it whenever the list or the
     * selection changes.
     */
    private SparseBooleanArray checkedStates;
    private boolean useUri;

    public ImagePickerAdapter(Context context, List<MediaItem> items,
                              String selectedPath, int maxCount, boolean useUri) {
        this.context = context;
        this.items = items;
        this.selectedPath = selectedPath;
        this.maxCount = maxCount;
        this.useUri = useUri;
        // Builds checkedStates right away, because the click handler reads it with no null check.
        refreshCheckedStates();
    }

    private void bindItem(PickerViewHolder holder, MediaItem item) {
        try {
            // In Uri mode this stays empty when no cached path exists, so the SelectionManager
            // lookup below is made with an empty string.
            String path = "";
            if (useUri) {
                Uri uri = item.getUri();
                if (UriPathUtils.hasCachedPath(uri)) {
                    path = UriPathUtils.getPath(context, uri);
                }
                // In Uri mode the thumbnail always loads from the Uri; the resolved path only
                // drives the checked look.
                Glide.with(context).load(uri).into(holder.imageView);
            } else {
                path = item.getPath();
                Glide.with(context).load(path).into(holder.imageView);
            }
            if (!TextUtils.isEmpty(selectedPath)) {
                holder.checkBox.setButtonDrawable(R.drawable.selector_checkbox_bg_face);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.selector_checkbox_bg);
            }
            // The checkbox and badge are reset first, because a recycled holder may still carry
            // the previous item's state.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.GONE);
            if (SelectionManager.getInstance().containsPath(path)) {
                if (!TextUtils.isEmpty(selectedPath)) {
                    // In selectedPath mode, selected items get a half-transparent black overlay;
                    // in the other mode they stay undimmed.
                    holder.imageView.setColorFilter(Color.parseColor("#80000000"));
                } else {
                    holder.imageView.setColorFilter(null);
                }
                // The row whose path equals selectedPath swaps its checkbox for the badge. An
                // empty path never matches.
                if (!TextUtils.isEmpty(path) && TextUtils.equals(path, selectedPath)) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.badgeView.setVisibility(View.VISIBLE);
                }
                holder.checkBox.setChecked(true);
            } else {
                holder.imageView.setColorFilter(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while binding is printed, and the row may be left partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PickerViewHolder holder, int position) {
        bindItem(holder, items.get(position));
        // Rows get a click handler only if the listener was set before binding. The position is
        // stored as a tag and read back on tap.
        if (pickerClickListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the tag, which each bind overwrites, rather than from the position
                    // captured when the handler was created.
                    int position = (int) v.getTag();
                    CheckBox checkbox = v.findViewById(R.id.image_checkbox);
                    boolean checked = checkedStates.get(position);
                    // With a selected path, a checked item cannot be unchecked here
                    if (!TextUtils.isEmpty(selectedPath) && checked){
                        return;
                    }
                    // Example: with maxCount 3 and three non-empty selected paths, tapping an
                    // unchecked item shows the pick_single toast with 3 and returns. Tapping a
                    // checked item still unchecks it.
                    if (TextUtils.isEmpty(selectedPath) && !checked &&
                            SelectionManager.getInstance().getNonEmptyPaths().size() >= maxCount) {
                        ToastUtils.showShort(String.format(context.getString(R.string.pick_single), maxCount));
                        return;
                    }
                    // Updates the checkbox view, then the map, then the listener, in that order.
                    // SelectionManager itself is not changed here.
                    checkbox.setChecked(!checked);
                    checkedStates.put(position, !checked);
                    pickerClickListener.onItemCheckChanged(!checked, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickerViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_picker_image, parent, false));
    }

    /**
     * Changes only the map, so the row keeps its checked look until it is rebound. A null map or a
     * negative position is ignored.
     */
    public void setUnchecked(int position) {
        if (checkedStates != null && position >= 0) {
            checkedStates.put(position, false);
        }
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        this.pickerClickListener = listener;
    }

    /**
     * Rebuilds the position map from SelectionManager. If items or the selected paths are empty it
     * clears existing entries and returns early. Null items keep their old entry, and
     * Uri items without a cached path become unchecked.
     */
    public void refreshCheckedStates() {
        if (checkedStates == null) {
            checkedStates = new SparseBooleanArray();
        }
        // Must be called again after SelectionManager changes so that taps read current states.
        ArrayList<String> tempSelectedPaths = SelectionManager.getInstance().getNonEmptyPaths();

        if (!ThemeUtils.isNotEmpty(items) || !ThemeUtils.isNotEmpty(tempSelectedPaths)) {
            checkedStates.clear();
            return;
        }
        // Writes an entry for every non-null item index. For example, three items where only index
        // 1's path is selected give {0: false, 1: true, 2: false}.
        for (int i = 0; i < items.size(); i++) {
            MediaItem info = items.get(i);
            if (info != null) {
                String path;
                if (useUri) {
                    path = "";
                    if (UriPathUtils.hasCachedPath(info.getUri())) {
                        path = UriPathUtils.getPath(context, info.getUri());
                    }
                } else {
                    path = info.getPath();
                }
                if (!TextUtils.isEmpty(path) &&
                        SelectionManager.getInstance().containsPath(path)) {
                    checkedStates.put(i, true);
                } else {
                    checkedStates.put(i, false);
                }
            }
        }
    }

    static class PickerViewHolder extends RecyclerView.ViewHolder {

        SquareImageView imageView;
        ExpandClickCheckBox checkBox;

        /**
         * Shown in place of the checkbox for the item whose path equals selectedPath.
         */
        private final ImageView badgeView;

        PickerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            checkBox = view.findViewById(R.id.image_checkbox);
            badgeView = view.findViewById(R.id.image_badge);
        }
    }

    public interface OnPickerClickListener {
        void onItemCheckChanged(boolean check, int position);
    }
}
