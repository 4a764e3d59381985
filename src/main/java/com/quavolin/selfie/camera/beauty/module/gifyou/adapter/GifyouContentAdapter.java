/*
 * Lists every face as a selectable thumbnail, followed by one empty trailing row, and tracks a
 * single selected position. getItemViewType marks the row at index faces.size() as blank (type
 * 111) and every other row as content (112). onCreateViewHolder picks the holder by that type, and
 * onBindViewHolder dispatches on the holder class. A tap moves the selection, redraws the old and
 * new rows, and reports the face to the OnItemActionListener; a long press reports it with the row
 * view as anchor. setSelectedPosition only stores the index, so callers must refresh the rows
 * themselves.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GifyouContentAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted content row, starting at the first face; the setter stores any int
     * without a range check.
     */
    private int selectedPosition = 0;
    private List<GifyouFace> faces;
    private RequestOptions requestOptions = new RequestOptions();
    private GifyouContentAdapter.OnItemActionListener listener;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public GifyouContentAdapter(List<GifyouFace> faces) {
        RoundedCorners transformation = new RoundedCorners(SizeUtils.dp2px(56));
        requestOptions = requestOptions.centerCrop().skipMemoryCache(false).error(R.mipmap.package1);
        requestOptions = RequestOptions.bitmapTransform(transformation);
        this.faces = faces;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // One extra row for the blank placeholder: four faces give five rows.
        if (faces == null)
            return 0;
        else return faces.size() + 1;
    }

    /**
     * Codes 111 and 112 must match the check in onCreateViewHolder, or rows would get the wrong
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为空白占位
        if (position == faces.size()) return 111;
        else return 112;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        // Dispatches on the holder class rather than the position; the blank holder has nothing to
        // bind.
        if (holder instanceof GifContentHolder) {
            GifyouFace face = faces.get(position);
            bindContent(face.outSidePath, face, (GifContentHolder) holder,
                    position);
        } else {
            bindBlank();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        if (viewType == 111) {
            return new GifBlankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_blank, parent,
                    false));
        } else {
            return new GifContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_content,
                    parent,
                    false));
        }
    }

    private void bindBlank() {
        //nothing to do .
    }

    /**
     * Loads the thumbnail, sets the selection mark, and installs fresh click listeners that
     * capture this bind's position, url and face.
     */
    private void bindContent(String url, GifyouFace face, GifContentHolder holder,
            int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(holder.itemView.getResources().getColor(R.color.color_ratio_disable_white));
        drawable.setCornerRadius(SizeUtils.dp2px(56));
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        Glide.with(holder.itemView).asBitmap().load(url).apply(requestOptions).placeholder(drawable).into(holder.contentImage);

        // The else branch matters because a recycled holder keeps the visibility from its previous
        // row.
        if (this.selectedPosition == position) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }

        holder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previousPosition = GifyouContentAdapter.this.selectedPosition;
                // Tapping the row that is already selected does nothing, and does not call the
                // listener.
                if (previousPosition == position) {
                    return;
                }
                GifyouContentAdapter.this.selectedPosition = position;
                // Both rows are rebound so the old mark hides and the new one shows; moving the
                // selection from 0 to 3 redraws rows 0 and 3.
                notifyItemChanged(previousPosition);
                notifyItemChanged(GifyouContentAdapter.this.selectedPosition);
                if (listener != null) {
                    listener.onItemClick(position, url, face);
                }
            }
        });

        holder.contentImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position, url, face, holder.itemView);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    /**
     * May be null; both callbacks are then skipped.
     */
    public void setListener(GifyouContentAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemLongClick(int position, String file, GifyouFace face, View anchorView);

        void onItemClick(int position, String file, GifyouFace face);
    }
}
