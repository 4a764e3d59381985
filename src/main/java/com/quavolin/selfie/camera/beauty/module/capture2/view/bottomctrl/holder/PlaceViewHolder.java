/*
 * Wraps an item view without looking up any children, so it carries nothing beyond the view that
 * RecyclerView recycles.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceViewHolder extends RecyclerView.ViewHolder {

    public PlaceViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
