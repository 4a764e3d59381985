/*
 * Holds the thumbnail and duration label of one media cell, found once at construction so
 * PhotoAdapter.bindPhoto can refill them each time the holder is reused.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.quavolin.selfie.camera.beauty.R;

public class PhotoHolder extends RecyclerView.ViewHolder {

    public ImageView photo;
    public TextView duration;

    public PhotoHolder(@NonNull View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.gallery_photo);
        duration = itemView.findViewById(R.id.gallery_duration);
    }
}
