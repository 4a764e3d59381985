/*
 * Caches the two image views of one face row, the thumbnail and the selection mark, looking them
 * up once when the holder is made so each bind can use them directly.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

public class GifContentHolder extends RecyclerView.ViewHolder {

    public ImageView contentImage;
    public ImageView selectImage;

    public GifContentHolder(@NonNull View itemView) {
        super(itemView);
        contentImage = itemView.findViewById(R.id.iv_item_content);
        selectImage = itemView.findViewById(R.id.iv_gif_item_select);
    }
}
