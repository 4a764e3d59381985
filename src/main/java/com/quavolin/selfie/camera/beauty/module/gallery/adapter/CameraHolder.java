/*
 * Holder for the gallery grid's camera cell, with no child views: PhotoAdapter only sets a click
 * listener on the whole item.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CameraHolder extends RecyclerView.ViewHolder {

    public CameraHolder(@NonNull View itemView) {
        super(itemView);
    }

}
