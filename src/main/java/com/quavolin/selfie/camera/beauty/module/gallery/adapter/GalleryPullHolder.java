/*
 * Holds the cover image, name and count views of one folder row, found once in the constructor so
 * GalleryPullAdapter can refill them on each bind without further lookups.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.quavolin.selfie.camera.beauty.R;

public class GalleryPullHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;

    public GalleryPullHolder(@NonNull View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.gallery_folder_cover);
        title = itemView.findViewById(R.id.gallery_folder_name);
        subtitle = itemView.findViewById(R.id.gallery_folder_count);
    }
}
