/*
 * Caches the single image view of one indicator row, looked up once at creation so each bind loads
 * straight into it.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

public class GifIndicateHolder extends RecyclerView.ViewHolder {

    public ImageView indicateImage;

    public GifIndicateHolder(@NonNull View itemView) {
        super(itemView);
        indicateImage = itemView.findViewById(R.id.iv_gif_item);
    }
}
