/*
 * Fills a list of folder entries, each with a cover thumbnail, a name and a count taken from a
 * CategoryChangeEvent. A tap hands the entry to OnPullItemClickListener and then dismisses the
 * BottomPopupWindow hosting the list if it is still showing; either may be null. Covers are loaded
 * with Glide against the activity, so they are skipped once it is destroyed.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.module.gallery.model.CategoryChangeEvent;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.BottomPopupWindow;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.R;

import java.util.List;

public class GalleryPullAdapter extends RecyclerView.Adapter<GalleryPullHolder> {
    private Activity activity;
    private List<CategoryChangeEvent> items;
    private OnPullItemClickListener listener;
    private BottomPopupWindow popup;

    public GalleryPullAdapter(
            Activity activity,
            List<CategoryChangeEvent> achievements,
            BottomPopupWindow popup,
            OnPullItemClickListener listener) {
        this.activity = activity;
        this.items = achievements;
        this.listener = listener;
        this.popup = popup;
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryPullHolder holder, int position) {
        CategoryChangeEvent bean = items.get(position);
        // Glide.with(Activity) throws for a destroyed activity, so the cover load is skipped then
        // while the texts below are still set.
        if (!MiscUtils.isActivityDestroyed(activity)) {
            // The cover may be a Uri or a String path; each is passed to Glide as its own type.
            Object videoPath = bean.pathQBean.getObject();
            if (videoPath instanceof Uri) {
                Glide.with(activity).load((Uri) videoPath).into(holder.thumbnail);
            } else if (videoPath instanceof String) {
                Glide.with(activity).load((String) videoPath).into(holder.thumbnail);
            }
        }

        holder.title.setText(bean.displayName);
        holder.subtitle.setText(bean.count);
        holder.itemView.setOnClickListener(
                v -> {
                    // The listener runs before the dismissal, so it sees the popup still open.
                    if (listener != null) {
                        listener.onPullItemSelected(bean);
                    }
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public GalleryPullHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryPullHolder(
                LayoutInflater.from(activity)
                        .inflate(
                                R.layout.gallery_folder_item, parent, false));
    }
}
